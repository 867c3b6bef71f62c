package TorneRen;

/**
 * Reads SQL text as tokens: words (letters, digits, _, $, @, #; not starting with a digit or $),
 * strings 'x' (with '' for a quote), quoted identifiers "x" (with "") and [x] (with ]]), numbers
 * (digits with an optional fraction and exponent), and punctuation (one character, or one of
 * <= >= <> != ||). White space separates tokens. After the last token comes an END token, which
 * next() keeps returning.
 */
public final class TokenStream {
    private final String sql;
    private int pos;
    private Token lookahead;

    public TokenStream(final String sql) {
        // Null is read as empty text, so the first token is END.
        this.sql = sql == null ? "" : sql;
    }

    /** Returns the next token and moves past it. */
    public Token next() throws DriverException {
        final Token token = peek();
        // At END the lookahead is kept, so END is returned again without reading.
        if (!token.isEnd()) {
            lookahead = null;
        }
        return token;
    }

    /** Returns the next token without moving past it. */
    public Token peek() throws DriverException {
        // One token of lookahead. read moves pos, so it must be called only from here.
        if (lookahead == null) {
            lookahead = read();
        }
        return lookahead;
    }

    private Token read() throws DriverException {
        while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos))) {
            pos++;
        }
        final int start = pos;
        // Past the last character the token is END, positioned at the text's length.
        if (pos >= sql.length()) {
            return new Token(Token.Kind.END, "", start);
        }
        final char c = sql.charAt(pos);
        if (c == '\'') {
            return new Token(Token.Kind.STRING, quoted('\''), start);
        }
        if (c == '"') {
            return new Token(Token.Kind.QUOTED_IDENTIFIER, quoted('"'), start);
        }
        if (c == '[') {
            // [x] ends at ], and ]] stands for one ].
            return new Token(Token.Kind.QUOTED_IDENTIFIER, quoted(']'), start);
        }
        // Tested before words, so a word never starts with a digit. .5 is a number, but a lone .
        // is punctuation.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < sql.length()
                && Character.isDigit(sql.charAt(pos + 1)))) {
            return new Token(Token.Kind.NUMBER, number(), start);
        }
        // $ may appear inside a word but cannot start one: $1 reads as $ then 1. @v and #t are
        // words.
        if (isWordChar(c) && c != '$') {
            while (pos < sql.length() && isWordChar(sql.charAt(pos))) {
                pos++;
            }
            return new Token(Token.Kind.WORD, sql.substring(start, pos), start);
        }
        // Two-character operators are tried before single characters, so a<>b gives a, <>, b.
        if (pos + 1 < sql.length()) {
            final String two = sql.substring(pos, pos + 2);
            if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=")
                    || two.equals("||")) {
                pos += 2;
                return new Token(Token.Kind.PUNCTUATION, two, start);
            }
        }
        pos++;
        return new Token(Token.Kind.PUNCTUATION, String.valueOf(c), start);
    }

    private static boolean isWordChar(final char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@' || c == '#';
    }

    /** Reads from the opening quote to the closing one; a doubled closing quote is one quote. */
    private String quoted(final char close) throws DriverException {
        final int start = pos;
        final StringBuilder value = new StringBuilder();
        pos++;
        while (pos < sql.length()) {
            // pos moves past each character read, so on return it is just after the closing quote.
            final char c = sql.charAt(pos++);
            if (c != close) {
                value.append(c);
            } else if (pos < sql.length() && sql.charAt(pos) == close) {
                value.append(c);
                pos++;
            } else {
                return value.toString();
            }
        }
        // The message gives the opening quote's offset and the rest of the text.
        throw new DriverException("Unterminated quote starting at position " + start + ": "
                + sql.substring(start));
    }

    private String number() {
        final int start = pos;
        skipDigits();
        // The fraction may be empty: 1. reads as one number.
        if (pos < sql.length() && sql.charAt(pos) == '.') {
            pos++;
            skipDigits();
        }
        if (pos < sql.length() && (sql.charAt(pos) == 'e' || sql.charAt(pos) == 'E')) {
            int exp = pos + 1;
            if (exp < sql.length() && (sql.charAt(exp) == '+' || sql.charAt(exp) == '-')) {
                exp++;
            }
            // The exponent is taken only when a digit follows e and an optional sign. 1e+5 is one
            // number, but 1e leaves e for the next token.
            if (exp < sql.length() && Character.isDigit(sql.charAt(exp))) {
                pos = exp;
                skipDigits();
            }
        }
        return sql.substring(start, pos);
    }

    private void skipDigits() {
        while (pos < sql.length() && Character.isDigit(sql.charAt(pos))) {
            pos++;
        }
    }
}
