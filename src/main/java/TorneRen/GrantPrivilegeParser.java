/*
 * Reads the privilege list of a GRANT statement from a shared token stream and appends one string
 * per privilege to a list the caller supplies. Single-word privileges are added as they stand, and
 * known two-part names are joined with a space. The loop continues while a comma follows each
 * privilege, and stops without consuming the first token that is not a comma.
 */
package TorneRen;

import java.util.List;

/**
 * Class that is used to parse a GRANT statement privilege list.
 */
final class GrantPrivilegeParser {

    private final TokenStream tokens;
    private final List<String> privileges;

    /**
     * Both arguments are kept by reference, so tokens are consumed from the caller's stream and
     * results land in the caller's list.
     */
    public GrantPrivilegeParser(final TokenStream newTokens,
                                final List<String> newPrivs) {
        tokens = newTokens;
        privileges = newPrivs;
    }


    public void parsePrivileges() throws Exception {
        while (true) {
            Token token = this.tokens.next();
            String privilege = token.text;

            //Privileges that may have two parts
            String[] subSets = null;
            // "ALL PRIVILEGES" consumes the second word but does not append it, so both "ALL" and
            // "ALL PRIVILEGES" produce the entry "ALL".
            if (token.is("ALL")) {
                subSets = new String[]{"PRIVILEGES"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    this.tokens.next();
                }


            } else if (token.is("ALTER")) {
                subSets = new String[]{"ROUTINE"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }

            } else if (token.is("CREATE")) {
                subSets = new String[]{
                    "ROUTINE", "TABLESPACE",
                    "TEMPORARY", "USER", "VIEW"
                };
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }

                // Checked after the first suffix, so "CREATE TEMPORARY TABLES" becomes one entry
                // with three words.
                subSets = new String[]{"TABLES"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }

            } else if (token.is("GRANT")) {
                subSets = new String[]{"OPTION"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }

            } else if (token.is("LOCK")) {
                subSets = new String[]{"TABLES"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }

            } else if (token.is("REPLICATION")) {
                subSets = new String[]{"CLIENT", "SLAVE"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }

            } else if (token.is("SHOW")) {
                subSets = new String[]{"DATABASES", "VIEW"};
                if (nextTokenMatchesAny(subSets, this.tokens)) {
                    token = this.tokens.next();
                    privilege += " " + token.text;
                }
            }


            this.privileges.add(privilege);

            // For example, "SELECT, LOCK TABLES ON db" yields "SELECT" and "LOCK TABLES", and "ON"
            // is left in the stream for the caller.
            Token nextToken = tokens.peek();
            if (!nextToken.is(",")) {
                break;
            }

            tokens.next(); // skip the ','.
        }
    }

    /**
     * Only peeks at the next token and never advances the stream; the caller consumes the token
     * when this returns true.
     */
    private boolean nextTokenMatchesAny(final String[] subSets,
                                        final TokenStream tokensParser)
    throws Exception {

        final Token lookahead = tokensParser.peek();

        for (int i = 0; i < subSets.length; i++) {
            if (lookahead.is(subSets[i])) {
                return true;
            }
        }

        return false;
    }
}
