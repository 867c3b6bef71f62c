package TorneRen;

/**
 * One token of SQL text, as TokenStream reads it. For strings and quoted identifiers the text is
 * the unquoted value.
 */
public final class Token {

    /** What a token is. */
    public enum Kind {
        WORD, STRING, QUOTED_IDENTIFIER, NUMBER, PUNCTUATION, END
    }

    public final Kind kind;
    public final String text;
    /** Offset of the token's first character in the SQL text. */
    public final int position;

    public Token(final Kind kind, final String text, final int position) {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    /**
     * Whether this is the given word or punctuation, ignoring case. A string or quoted identifier
     * holding the same text is not: 'ON' is a value, not the keyword.
     */
    public boolean is(final String word) {
        // END is neither kind, so it matches no word, not even the empty text.
        return (kind == Kind.WORD || kind == Kind.PUNCTUATION) && text.equalsIgnoreCase(word);
    }

    public boolean isEnd() {
        return kind == Kind.END;
    }
}
