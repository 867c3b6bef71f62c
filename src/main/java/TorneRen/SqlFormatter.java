/*
 * Turns query trees into SQL text through one shared instance. The format overloads call one
 * another down a SELECT's columns, expressions and source, while formatComparison and
 * formatOperand write ComparisonNode filters under a dialect. Literals go through formatValue, and
 * names go through name, which quotes only names that are not plain identifiers.
 */
package TorneRen;

import java.util.List;

/**
 * Writes SQL text: quoted identifiers, literals, comparisons and sort lists.
 */
public class SqlFormatter {

    private static final SqlFormatter INSTANCE = new SqlFormatter();

    public static SqlFormatter getInstance() {
        return INSTANCE;
    }

    /** Quotes a name with the dialect's quote characters, doubling a closing quote inside it. */
    public String quoteIdentifier(String name, String dialect) {
        // The dialect's first character opens the name and its second closes it; with no dialect
        // both are a double quote, and a one-character dialect uses that character for both.
        String open = dialect == null || dialect.length() == 0 ? "\"" : dialect.substring(0, 1);
        String close = dialect == null || dialect.length() < 2 ? open : dialect.substring(1, 2);
        // Only the closing quote is doubled, e.g. dialect [] and name a]b give [a]]b].
        return open + name.replace(close, close + close) + close;
    }

    public String formatSortFields(SortFieldList fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Every key gets an explicit direction, e.g. id ascending then name descending gives
            // id ASC, name DESC; an empty list gives an empty string.
            sb.append(fields.getKey(i).toString()).append(fields.isDescending(i) ? " DESC" : " ASC");
        }
        return sb.toString();
    }

    public String formatComparison(ComparisonNode node, String dialect) {
        List<FilterOperand> operands = node.getChildren();
        // Needs at least one operand: the first comes before the operator symbol, and each later
        // one follows it after a space.
        StringBuilder sb = new StringBuilder(formatOperand(operands.get(0), dialect));
        sb.append(' ').append(node.getOperator().getSymbol());
        for (int i = 1; i < operands.size(); i++) {
            sb.append(' ').append(formatOperand(operands.get(i), dialect));
        }
        return sb.toString();
    }

    public String formatOperand(FilterOperand operand, String dialect) {
        String text;
        if (operand instanceof ColumnReference) {
            text = new ColumnKey((ColumnReference)operand, dialect).toString();
        } else if (operand instanceof ExpressionFilter) {
            StringBuilder sb = new StringBuilder(((ExpressionFilter)operand).getName()).append('(');
            List<FilterOperand> args = operand.getChildren();
            for (int i = 0; i < args.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(formatOperand(args.get(i), dialect));
            }
            text = sb.append(')').toString();
        } else {
            text = formatValue(operand.getValue());
        }
        // Negation applies to any kind of operand, e.g. a negated literal 5 becomes -5.
        return operand.isNegated() ? "-" + text : text;
    }

    /** A literal: NULL, a number or boolean as is, anything else as a quoted string. */
    public String formatValue(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        // Inner single quotes are doubled, e.g. it's becomes 'it''s'.
        return "'" + value.toString().replace("'", "''") + "'";
    }

    /** A statement as SQL text; an empty select list is written as *. */
    public String format(SqlStatement statement) {
        SqlSelect select = (SqlSelect) statement;
        // The columns are gathered in a new list, so the extra columns of a WrappedSelect are
        // added without changing the select's own list.
        SqlList<SqlColumn> columns = new SqlList<SqlColumn>();
        columns.addAll(select.getSelectList());
        if (select instanceof WrappedSelect) {
            columns.addAll(((WrappedSelect) select).getExtraColumns());
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(format(columns.get(i)));
        }
        if (columns.isEmpty()) {
            sb.append('*');
        }
        if (!select.getSource().isNone()) {
            sb.append(" FROM ").append(format(select.getSource()));
        }
        return sb.toString();
    }

    public String format(SqlColumn column) {
        String text = format(column.getExpression());
        return column.getAlias() == null ? text : text + " AS " + name(column.getAlias());
    }

    public String format(TableSource source) {
        if (source.isTable()) {
            return name(source.getName());
        } else if (source.isSubquery()) {
            return "(" + format(source.getSubquery()) + ") AS " + name(source.getSubquery().getAlias());
        }
        return "";
    }

    /** An expression as SQL text; an AND/OR inside one of the other operator is parenthesized. */
    public String format(SqlExpression expression) {
        // This test must come before the SqlValue test: a column name is a SqlValue whose value is
        // null, so it would otherwise be written as NULL.
        if (expression instanceof SqlColumnName) {
            return name(((SqlColumnName) expression).getText());
        } else if (expression instanceof SqlValue) {
            return formatValue(((SqlValue) expression).getValue());
        } else if (expression instanceof SqlComparison) {
            SqlComparison cond = (SqlComparison) expression;
            return format(cond.getLeft()) + " " + cond.getOperator().getSymbol() + " " + format(cond.getRight());
        }
        // Any other expression must be a logical condition; a different subclass fails this cast.
        SqlLogicalCondition node = (SqlLogicalCondition) expression;
        return operand(node.getLeft(), node.getOperator()) + " " + node.getOperator() + " " + operand(node.getRight(), node.getOperator());
    }

    private String operand(SqlExpression side, String operator) {
        String text = format(side);
        // Only a logical child with a different operator is parenthesized, e.g. (a = 1 OR b = 2)
        // AND c = 3, while an AND inside an AND and any comparison are written bare.
        return side instanceof SqlLogicalCondition && !((SqlLogicalCondition) side).getOperator().equals(operator) ? "(" + text + ")" : text;
    }

    /** A name as it is when it is a plain identifier, else quoted. */
    private String name(String name) {
        // A name like order_id stays bare, while my total or 1st is quoted with the default double
        // quotes.
        return name.matches("[A-Za-z_][A-Za-z0-9_]*") ? name : quoteIdentifier(name, null);
    }
}
