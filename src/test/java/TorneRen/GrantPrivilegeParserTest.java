/*
 * Checks the TokenStream tokenizer and GrantPrivilegeParser on a GRANT privilege list.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GrantPrivilegeParserTest {

    @Test
    void readsThePrivilegeListAndStopsBeforeOn() throws Exception {
        TokenStream tokens = new TokenStream(
                "SELECT, INSERT, CREATE TEMPORARY TABLES, ALL PRIVILEGES, GRANT OPTION, REPLICATION SLAVE, LOCK TABLES ON db.* TO u");
        List<String> privileges = new ArrayList<String>();
        new GrantPrivilegeParser(tokens, privileges).parsePrivileges();

        // Multi-word privileges come out as one entry each, and ALL PRIVILEGES is stored as ALL.
        assertEquals(Arrays.asList("SELECT", "INSERT", "CREATE TEMPORARY TABLES", "ALL", "GRANT OPTION",
                "REPLICATION SLAVE", "LOCK TABLES"), privileges);
        // The parser stops with ON as the next token, leaving the rest of the statement to the
        // caller.
        assertTrue(tokens.next().is("on"));
    }

    @Test
    void tokenizesQuotesNumbersAndOperators() throws Exception {
        TokenStream tokens = new TokenStream("SELECT \"a \"\"b\", [c]]d] FROM t WHERE x<>'it''s' AND n>=12.5e3");
        StringBuilder seen = new StringBuilder();
        for (Token t = tokens.next(); !t.isEnd(); t = tokens.next()) {
            seen.append(t.kind.name().charAt(0)).append(':').append(t.text).append('|');
        }
        // The first letter of each token kind's name is recorded. A doubled quote inside "..." or
        // '...' and a doubled ] inside [...] stand for one character. <> and >= are single tokens,
        // and 12.5e3 is one number.
        assertEquals("W:SELECT|Q:a \"b|P:,|Q:c]d|W:FROM|W:t|W:WHERE|W:x|P:<>|S:it's|W:AND|W:n|P:>=|N:12.5e3|",
                seen.toString());
        // a string is a value, not the keyword of the same text
        assertEquals(false, new TokenStream("'ON'").next().is("ON"));
    }

    @Test
    void unterminatedQuoteIsAnError() {
        // A quote or bracket left open throws DriverException as soon as that token is read.
        assertThrows(DriverException.class, () -> new TokenStream("'open").next());
        assertThrows(DriverException.class, () -> new TokenStream("[open").next());
    }
}
