/*
 * Parses a textual LDAP search filter, held as bytes, into a tree of BerElement nodes with numeric
 * tags, and reports malformed input as ErrorCodeException 335. getFilter runs the parse once and
 * caches it in result. A parenthesised filter that starts with '&', '|' or '!' is split by
 * parseSubFilter into balanced child filters. Each child is handed to a new parser over the same
 * byte array, starting at that child's '('. Any other filter goes to parseSimpleFilter, which
 * reads an attribute, an operator and a value that may contain wildcards and hex escapes.
 */
package TorneRen;

import java.io.ByteArrayOutputStream;

class LdapFilterParser {

    private byte[] data;
    /**
     * Shared cursor into data; every parse method advances it.
     */
    private int pos;
    /**
     * Stays null until the first getFilter call, which is how the parse is cached.
     */
    private BerElement result = null;

    LdapFilterParser(byte[] s, int p) {
        data = s;
        pos = p;
    }

    /**
     * Skips whitespace, then advances pos past the ')' that balances the next '(' and returns a
     * parser starting at that '('; any other byte yields null, which ends a compound filter's
     * child list. For "(a=1)(b=2))" it consumes "(a=1)" and leaves pos on the second '('.
     */
    private LdapFilterParser parseSubFilter()
            throws ErrorCodeException {
        int nest = 0;

        while ((char) data[pos] == ' ' || ((char) data[pos] >= '\t' && (char) data[pos] <= '\r'))
            pos++;

        int st = pos;

        if (data[pos] != '(')
            return null;

        for (; pos < data.length; ) {
            switch (data[pos++]) {
                case '\\':
                    // A backslash skips the next byte, so an escaped paren does not change the
                    // nesting count.
                    pos++;
                    break;

                case '(':
                    nest++;
                    break;

                case ')':
                    nest--;
                    break;

                default:
                    break;
            }

            // nest first returns to 0 right after the balancing ')'; reaching the end of data
            // before that throws the error below.
            if (nest == 0)
                return new LdapFilterParser(data, st);
        }

        throw new ErrorCodeException(335, "Error in filter.");
    }

    // Parse contruct of form "name:dn:oid", "name:oid", "name:dn",
    // or "name" then add appropriate conditions to given filter.
    private void addDnCondition(BerElement filter, final String pre, final String value) {

        int p = pre.indexOf(":dn");
        boolean dn = (p >= 0);
        String dnoid = "";
        String name = "";

        if (p >= 0) {
            // No ending ":", so name is everything up to
            // the ":dn" and oid comes after the ":dn:"
            name = pre.substring(0, p);
            // p + 4 steps past ":dn:"; "cn:dn:oid" gives name "cn" and oid "oid", while "cn:dn"
            // (length 5, p + 4 = 6) gives an empty oid.
            dnoid = p + 4 <= pre.length() ? pre.substring(p + 4) : "";
        } else {
            p = pre.indexOf(":");
            if (p > -1) {
                // Before the ":" is the name. After the
                // ":" could be a dn, but it doesn't have
                // to be one.
                name = pre.substring(0, p);
                dnoid = pre.substring(p + 1);
            } else {
                // No ":", so it's just a name.
                name = pre;
                dnoid = "";
            }
        }

        // Now add the conditions to the filter object.
        if (dnoid.length() > 0)
            filter.addValue(TextEncoding.toBytes(dnoid), 129);

        // An empty oid or name is left out, but the value and the dn flag are always added before
        // the element is retagged 169.
        if (name.length() > 0)
            filter.addValue(TextEncoding.toBytes(name), 130);

        filter.addValue(TextEncoding.toBytes(value), 131);

        filter.addBoolean(dn, 132);
        filter.setTag(169);
    }

    /**
     * With no '=' left this runs off the array, and parseSimpleFilter's catch turns that into
     * error 335.
     */
    private void skipToEquals() {
        while (data[pos] != '=') pos++;
    }

    /**
     * Parses "attr op value)" with pos just after '(' and returns at the closing ')'. op is a
     * state: 0 before any value byte, 163 for plain equality, 165/166/168 for the '>', '<' and '~'
     * forms, 135 while the value is only '*', and 164 once text and '*' mix. In state 164 the
     * pieces go into a dnmodifier child: text before the first '*' under tag 128, inner pieces
     * under 129 and the tail under 130.
     */
    private BerElement parseSimpleFilter() throws ErrorCodeException {
        // this.pos positioned just after '('
        int st = pos;
        int op = 0;
        BerElement filter = new BerElement();
        BerElement dnmodifier = null;

        try {
            // Step 1: Look ahead checking for ":dn:" patterns
            // which indicate that this dn filtering option is
            // being used. If dn style filtering is detected,
            // we extract the relevent terms and bypass the
            // rest of the ldap filter parsing process.
            skipToEquals();

            // The byte before '=' selects the form: ':' is the extensible case, which is handled
            // completely here, and the others may be an operator prefix.
            switch (data[pos - 1]) {
                case ':':
                    String ldapattr = TextEncoding.decodeRange(data, st, pos - 1 - st);
                    // The value runs from after '=' to the first ')' in the remaining data, and no
                    // escapes are decoded in this path.
                    String fields1 = TextEncoding.decodeRange(data, pos + 1, data.length - (pos + 1));

                    // Since we're not into parsing ldap proper yet
                    // we might have a leftover ")" which we need to
                    // chop off.
                    if (fields1.indexOf(")") >= 0)
                        fields1 = fields1.substring(0, fields1.indexOf(")"));

                    addDnCondition(filter, ldapattr, fields1);

                    BerElement retVal = new BerElement();
                    retVal.addChild(filter);
                    return retVal;

                case '>':
                    op = 165;
                    break;
                case '<':
                    op = 166;
                    break;
                case '~':
                    op = 168;
                    break;
                default:
                    break;
            }

            // this.pos now pointing to the '='
            int nameEnd = (op == 0) ? pos : pos - 1;
            // nameEnd drops the operator byte, so "(age>=5)" gets op 165 and the name "age", not
            // "age>".
            byte[] name = new byte[nameEnd - st];
            System.arraycopy(data, st, name, 0, nameEnd - st);
            filter.appendValue(name);

            // Steps past '=' to the first value byte.
            pos++;

            // Collects the current value piece; it is replaced with a fresh buffer after each '*'.
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            for (; ; ) {
                byte b = data[pos++];

                if (b == '*') {
                    switch (op) {
                        case 0:
                            op = 135;
                            break;
                        case 135:
                            op = 164;
                            break;
                        // The first '*' after text makes that text the initial piece, so "(cn=ab*"
                        // stores "ab" under tag 128.
                        case 163:
                            op = 164;
                            dnmodifier = new BerElement();
                            dnmodifier.addValue(out.toByteArray(), 128);
                            break;
                        case 164: {
                            byte[] any = out.toByteArray();
                            // Adjacent stars produce empty pieces, which are skipped.
                            if (any.length > 0)
                                dnmodifier.addValue(any, 129);
                            break;
                        }
                        default:
                            // A '*' in a '>=', '<=' or '~=' value is rejected.
                            throw new ErrorCodeException(335, "Error in filter.");
                    }

                    out = new ByteArrayOutputStream();
                } else if (b == ')') {
                    switch (op) {
                        case 135:
                            // "(cn=*)" returns a new element that holds only the name, tagged 135,
                            // rather than the filter built so far.
                            BerElement present = new BerElement();
                            present.addValue(name, op);
                            return present;
                        case 0: // "(cn=)": equality with an empty value
                            // Deliberately falls through so that "(cn=)" is stored as equality
                            // with an empty value.
                            op = 163;
                        case 163:
                        case 165:
                        case 166:
                        case 168:
                            filter.appendValue(out.toByteArray());
                            break;
                        case 164: {
                            // For "(cn=a*b*c)", "a" went under 128 and "b" under 129, and here "c"
                            // goes under 130.
                            byte[] last = out.toByteArray();
                            if (last.length > 0)
                                dnmodifier.addValue(last, 130);
                            dnmodifier.complete();
                            filter.addChild(dnmodifier);
                            break;
                        }
                        default:
                            break;
                    }
                    filter.setTag(op);
                    return filter;
                } else {
                    switch (op) {
                        // The first ordinary byte fixes the state: plain equality, or a substring
                        // that starts with a wildcard if a '*' came first, as in "(cn=*x)", which
                        // has no initial piece.
                        case 0:
                            op = 163;
                            break;
                        case 135:
                            dnmodifier = new BerElement();
                            op = 164;
                            break;
                        default:
                            break;
                    }

                    if (b == '\\') {
                        // A hex digit after the backslash means the two characters form one byte;
                        // anything else is taken literally. Either way the byte goes straight into
                        // out, so an escaped '*' or ')' stays data.
                        if ((data[pos] >= '0' && data[pos] <= '9')
                                || (data[pos] >= 'A' && data[pos] <= 'F')
                                || (data[pos] >= 'a' && data[pos] <= 'f')) {
                            b = HexParser.parseByte(data, pos);
                            pos += 2;
                        } else
                            b = data[pos++];
                    }
                    out.write(b);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // ArrayIndexOutOfBoundsException comes from reaching the end of data without a ')',
            // and NumberFormatException from a bad hex pair.
            String s = "Error in filter: " + ErrorCodeException.describe(e);
            throw new ErrorCodeException(335, s);
        }
    }


    /**
     * Builds result from the filter at pos, which must start with '('.
     */
    private void parseFilterList() throws ErrorCodeException {
        // Assumed the filter we're working on is enclosed in parens.
        int op = 0;

        try {
            if (data[pos++] != '(')
                throw new ErrorCodeException(335, "Error in filter.");

            result = new BerElement();

            // The byte right after '(' separates the compound forms from a simple filter.
            switch (data[pos]) {
                case '&':
                    op = 160;
                    break;

                case '|':
                    op = 161;
                    break;

                case '!':
                    op = 162;
                    break;

                default:
                    // A simple filter becomes the only child of result, and no tag is set on
                    // result in this path.
                    result.addChild(parseSimpleFilter());
                    return;
            }

            // Moves past the operator so that parseSubFilter sees the first child's '('.
            pos++;

            // Conjunctions and Disjunctions don't have a name, so
            // we just check for the '(' to detect each nested expression
            // then call parseSubFilter to parse it.

            LdapFilterParser subfilter = null;
            // The loop stops at the first non-'(' byte after whitespace, normally the compound's
            // closing ')'; "(&(a=1)(b=2))" yields two children under tag 160.
            while ((subfilter = parseSubFilter()) != null)
                result.addChild(subfilter.getFilter());

            result.setTag(op);
        } catch (ArrayIndexOutOfBoundsException e) {
            String s = "Error in filter: " + ErrorCodeException.describe(e);
            throw new ErrorCodeException(335, s);
        }
    }

    BerElement getFilter() throws ErrorCodeException {
        // Only the first call parses; later calls return the cached tree.
        if (result == null)
            parseFilterList();

        return result;
    }
}
