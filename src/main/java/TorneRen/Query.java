package TorneRen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A statement the driver runs, read from its SQL by TokenStream:
 * SELECT * | col [, col ...] FROM table [WHERE col = value [AND col = value ...]] [;]
 * Names may be quoted ("x" or [x]) and the table may carry its schema (schema.table); values are
 * strings or numbers.
 */
public class Query {
	private final String table;
	private final List<String> columns;
	private final PropertyMap values = PropertyMapFactory.create();

	private Query(String table, List<String> columns) {
		this.table = table;
		this.columns = columns;
	}

	public static Query parse(String sql) throws DriverException {
		TokenStream tokens = new TokenStream(sql);
		expect(tokens, "SELECT");
		List<String> columns = null;
		if (tokens.peek().is("*")) {
			tokens.next();
		} else {
			columns = new ArrayList<String>();
			do {
				columns.add(name(tokens));
			} while (accept(tokens, ","));
		}
		expect(tokens, "FROM");
		String table = name(tokens);
		while (accept(tokens, ".")) {
			table = name(tokens);
		}
		Query query = new Query(table, columns);
		if (accept(tokens, "WHERE")) {
			do {
				String column = name(tokens);
				expect(tokens, "=");
				Token value = tokens.next();
				if (value.kind != Token.Kind.STRING && value.kind != Token.Kind.NUMBER) {
					throw error(value, "a string or number");
				}
				query.values.put(column, value.text);
			} while (accept(tokens, "AND"));
		}
		accept(tokens, ";");
		if (!tokens.peek().isEnd()) {
			throw error(tokens.peek(), "the end of the statement");
		}
		return query;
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

	private static DriverException error(Token found, String expected) {
		return new DriverException("Syntax error at position " + found.position + ": expected " + expected
				+ " but found " + (found.isEnd() ? "the end" : "'" + found.text + "'") + ".");
	}

	public String getTable() {
		return table;
	}

	/** The selected column names, or null for *. */
	public List<String> getColumns() {
		return columns == null ? null : Collections.unmodifiableList(columns);
	}

	/** The WHERE values by column name. */
	public PropertyMap getValues() {
		return values;
	}

	public Plan getPlan() {
		return new Plan(this);
	}

	/** The query written out in its canonical form. */
	public String toQueryString() {
		StringBuilder text = new StringBuilder("SELECT ");
		if (columns == null) {
			text.append('*');
		} else {
			for (int i = 0; i < columns.size(); i++) {
				text.append(i == 0 ? "" : ", ").append('[').append(columns.get(i)).append(']');
			}
		}
		text.append(" FROM [").append(table).append(']');
		List<String> keys = values.keys();
		for (int i = 0; i < keys.size(); i++) {
			text.append(i == 0 ? " WHERE [" : " AND [").append(keys.get(i)).append("] = '")
					.append(values.get(keys.get(i)).replace("'", "''")).append('\'');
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
