package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.sdk.Filter;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class LdapFilterParserTest {

    private static BerElement parse(String filter) throws ErrorCodeException {
        return new LdapFilterParser(filter.getBytes(StandardCharsets.UTF_8), 0).getFilter();
    }

    @Test
    void encodesAsLdapSdkDoes() throws Exception {
        String[] filters = {"(cn=John)", "(&(objectClass=person)(|(sn=Sm*th)(age>=30)))", "(!(cn=*))",
                "(cn~=jon)", "(cn=a\\2ab)", "(cn=)", "(cn:dn:2.4.6.8:=x)", "(cn:2.5.13.2:=Bob)",
                // a value past 127 bytes takes the long form of the length
                "(description=" + "d".repeat(200) + ")"};
        for (String f : filters) {
            assertArrayEquals(Filter.create(f).encode().encode(), parse(f).getBytes(), f);
        }
    }

    @Test
    void malformedFilterIsError335() {
        ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> parse("(cn=abc"));
        assertEquals(335, e.getCode());
        assertEquals(335, assertThrows(ErrorCodeException.class, () -> parse("(cn=a\\2zb)")).getCode());
    }
}
