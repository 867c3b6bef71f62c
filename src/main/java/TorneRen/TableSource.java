/*
 * Tags a FROM source with a kind and keeps the field that kind uses. The private constructor is
 * reached only through the factory methods, and each factory fills only its own kind's field and
 * leaves the rest null. SqlFormatter writes a table by its name and a subquery in parentheses with
 * its select's alias. SqlSelect uses none() when it is given no source.
 */
package TorneRen;

/**
 * The FROM part of a SELECT: none, a table, a subquery (its select has the alias) or a reference
 * joining sources.
 */
public class TableSource {
    private enum Kind { NONE, TABLE, SUBQUERY, REFERENCE }

    private final Kind kind;
    private final String name;
    private final SqlSelect subquery;
    private final Join join;
    private final TableSource nested;

    private TableSource(Kind kind, String name, SqlSelect subquery, Join join, TableSource nested) {
        this.kind = kind;
        this.name = name;
        this.subquery = subquery;
        this.join = join;
        this.nested = nested;
    }

    public static TableSource none() {
        return new TableSource(Kind.NONE, null, null, null, null);
    }

    public static TableSource table(String name) {
        return new TableSource(Kind.TABLE, name, null, null, null);
    }

    public static TableSource subquery(SqlSelect select) {
        return new TableSource(Kind.SUBQUERY, null, select, null, null);
    }

    public boolean isNone() {
        return kind == Kind.NONE;
    }

    public boolean isTable() {
        return kind == Kind.TABLE;
    }

    public boolean isSubquery() {
        return kind == Kind.SUBQUERY;
    }

    public boolean isReference() {
        return kind == Kind.REFERENCE;
    }

    /** Whether this reference joins more than one source. */
    public boolean hasJoins() {
        // A join of a single source counts as no join, e.g. a list holding one table gives false;
        // a source without a Join also gives false.
        return join != null && join.getSources().size() > 1;
    }

    public Join getJoin() {
        return join;
    }

    public boolean hasNested() {
        return nested != null;
    }

    public TableSource getNested() {
        return nested;
    }

    /** The table's name. */
    public String getName() {
        return name;
    }

    public SqlSelect getSubquery() {
        return subquery;
    }

    /** Sources joined in order. */
    public static class Join {
        /**
         * The list is held as given, so later changes to it show through getSources.
         */
        private final SqlList<TableSource> sources;

        public Join(SqlList<TableSource> sources) {
            this.sources = sources;
        }

        public SqlList<TableSource> getSources() {
            return sources;
        }
    }
}
