package TorneRen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A statement the driver runs, read from its SQL by TokenStream:
 * SELECT * | col [, col ...] FROM table [WHERE col = value [AND col = value ...]] [;]
 * Names may be quoted ("x" or [x]) and the table may carry its schema (schema.table); values are
 * strings or numbers. A procedure is run by EXEC | EXECUTE name [input = value [, ...]] [;].
 * Writes: INSERT INTO table (col, ...) VALUES (value, ...) | SELECT col, ... FROM name#TEMP, and
 * DELETE FROM table [WHERE col = value [AND ...]].
 */
public class Query {
	private final String table;
	private final List<String> columns;
	private final PropertyMap values = PropertyMapFactory.create();
	private boolean procedure;
	private TableOperation operation = TableOperation.SELECT;
	private String source;
	private List<String> sourceColumns;

	private Query(String table, List<String> columns) {
		this.table = table;
		this.columns = columns;
	}

	public static Query parse(String sql) throws DriverException {
		TokenStream tokens = new TokenStream(sql);
		// EXEC and EXECUTE are consumed here; INSERT and DELETE below are only peeked and left for
		// parseWrite.
		if (accept(tokens, "EXEC") || accept(tokens, "EXECUTE")) {
			return parseExec(tokens);
		}
		if (tokens.peek().is("INSERT") || tokens.peek().is("DELETE")) {
			return parseWrite(tokens);
		}
		expect(tokens, "SELECT");
		List<String> columns = null;
		// SELECT * leaves columns null, which getColumns reports as null.
		if (tokens.peek().is("*")) {
			tokens.next();
		} else {
			columns = new ArrayList<String>();
			do {
				columns.add(name(tokens));
			} while (accept(tokens, ","));
		}
		expect(tokens, "FROM");
		Query query = new Query(table(tokens), columns);
		if (accept(tokens, "WHERE")) {
			values(tokens, query, "AND");
		}
		return end(tokens, query);
	}

	private static Query parseExec(TokenStream tokens) throws DriverException {
		Query query = new Query(name(tokens), null);
		query.procedure = true;
		// EXEC name with no inputs is allowed.
		if (!tokens.peek().isEnd() && !tokens.peek().is(";")) {
			values(tokens, query, ",");
		}
		return end(tokens, query);
	}

	private static Query parseWrite(TokenStream tokens) throws DriverException {
		boolean insert = accept(tokens, "INSERT");
		// Without INSERT the next token must be DELETE; the expect consumes it.
		expect(tokens, insert ? "INTO" : "DELETE");
		if (!insert) {
			expect(tokens, "FROM");
		}
		String table = table(tokens);
		List<String> columns = new ArrayList<String>();
		if (insert) {
			expect(tokens, "(");
			do {
				columns.add(name(tokens));
			} while (accept(tokens, ","));
			expect(tokens, ")");
		}
		Query query = new Query(table, insert ? columns : null);
		query.operation = insert ? TableOperation.INSERT : TableOperation.DELETE;
		// The source columns are not checked against the INSERT's column count.
		if (insert && accept(tokens, "SELECT")) {
			query.sourceColumns = new ArrayList<String>();
			do {
				query.sourceColumns.add(name(tokens));
			} while (accept(tokens, ","));
			expect(tokens, "FROM");
			query.source = name(tokens);
		} else if (insert) {
			expect(tokens, "VALUES");
			expect(tokens, "(");
			// Exactly one value per column: one too few or too many fails at an expect.
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0) {
					expect(tokens, ",");
				}
				// Names are matched ignoring case, so a repeated column keeps its first spelling
				// with the last value.
				query.values.put(columns.get(i), value(tokens));
			}
			expect(tokens, ")");
		} else if (accept(tokens, "WHERE")) {
			values(tokens, query, "AND");
		}
		return end(tokens, query);
	}

	/** name = value [separator name = value ...], put into the query's values. */
	private static void values(TokenStream tokens, Query query, String separator) throws DriverException {
		do {
			String name = name(tokens);
			expect(tokens, "=");
			// A name given twice keeps only its last value.
			query.values.put(name, value(tokens));
		} while (accept(tokens, separator));
	}

	/** An optional ; and then the end of the statement. */
	private static Query end(TokenStream tokens, Query query) throws DriverException {
		// Anything after the optional semicolon is an error, so only one statement is taken.
		accept(tokens, ";");
		if (!tokens.peek().isEnd()) {
			throw error(tokens.peek(), "the end of the statement");
		}
		return query;
	}

	/** A table name; of schema.table, the table. */
	private static String table(TokenStream tokens) throws DriverException {
		String table = name(tokens);
		// Only the last part is kept: a.b.c gives c.
		while (accept(tokens, ".")) {
			table = name(tokens);
		}
		return table;
	}

	private static String value(TokenStream tokens) throws DriverException {
		Token value = tokens.next();
		if (value.kind != Token.Kind.STRING && value.kind != Token.Kind.NUMBER) {
			throw error(value, "a string or number");
		}
		return value.text;
	}

	private static String name(TokenStream tokens) throws DriverException {
		Token token = tokens.next();
		if (token.kind != Token.Kind.WORD && token.kind != Token.Kind.QUOTED_IDENTIFIER) {
			throw error(token, "a name");
		}
		return token.text;
	}

	private static boolean accept(TokenStream tokens, String word) throws DriverException {
		if (tokens.peek().is(word)) {
			tokens.next();
			return true;
		}
		return false;
	}

	private static void expect(TokenStream tokens, String word) throws DriverException {
		if (!accept(tokens, word)) {
			throw error(tokens.peek(), word);
		}
	}

	/**
	 * Example: Syntax error at position 7: expected FROM but found 'x'.
	 */
	private static DriverException error(Token found, String expected) {
		return new DriverException("Syntax error at position " + found.position + ": expected " + expected
				+ " but found " + (found.isEnd() ? "the end" : "'" + found.text + "'") + ".");
	}

	public String getTable() {
		return table;
	}

	/** The selected column names, or null for *. */
	public List<String> getColumns() {
		// A read-only view; SELECT * returns null.
		return columns == null ? null : Collections.unmodifiableList(columns);
	}

	/** SELECT, or the write the statement is (its columns are an INSERT's, its values the row or a DELETE's conditions). */
	public TableOperation getOperation() {
		return operation;
	}

	/** The #TEMP table of INSERT ... SELECT, or null. */
	public String getSource() {
		return source;
	}

	/** The columns of INSERT ... SELECT, in the order of the INSERT's. */
	public List<String> getSourceColumns() {
		// Null unless the statement is INSERT ... SELECT.
		return sourceColumns;
	}

	/** Whether the statement runs the procedure named as its table (EXEC). */
	public boolean isProcedure() {
		return procedure;
	}

	/** The WHERE values by column name, or a procedure's input values. */
	public PropertyMap getValues() {
		return values;
	}

	public Plan getPlan() {
		return new Plan(this);
	}

	/** The query written out in its canonical form. */
	public String toQueryString() {
		SqlFormatter sql = SqlFormatter.getInstance();
		if (procedure) {
			// EXEC [p] with the values after a space, separated by commas.
			return conditions(new StringBuilder("EXEC ").append(sql.quoteIdentifier(table, "[]")), " ", ", ");
		}
		StringBuilder text = new StringBuilder("SELECT ");
		if (columns == null) {
			text.append('*');
		} else {
			for (int i = 0; i < columns.size(); i++) {
				text.append(i == 0 ? "" : ", ").append(sql.quoteIdentifier(columns.get(i), "[]"));
			}
		}
		text.append(" FROM ").append(sql.quoteIdentifier(table, "[]"));
		return conditions(text, " WHERE ", " AND ");
	}

	/** The text with the values added as [name] = 'value', the first after first, the others after separator. */
	private String conditions(StringBuilder text, String first, String separator) {
		SqlFormatter sql = SqlFormatter.getInstance();
		List<String> keys = values.keys();
		// Values come in the order they were first put.
		for (int i = 0; i < keys.size(); i++) {
			text.append(i == 0 ? first : separator).append(sql.quoteIdentifier(keys.get(i), "[]")).append(" = ")
					.append(sql.formatValue(values.get(keys.get(i))));
		}
		return text.toString();
	}

	/** How the query is run: here a single table read, its root the query itself. */
	public static class Plan {
		private final Query root;

		Plan(Query root) {
			this.root = root;
		}

		public Query getRoot() {
			return root;
		}
	}
}
