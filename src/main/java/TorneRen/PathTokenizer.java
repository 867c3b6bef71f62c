/*
 * Splits path expressions into tokens. parse() tokenizes a string and resets the cursor, then
 * hasNext() and nextToken() step through the tokens. isPathExpression() decides separately whether
 * a string looks like such an expression.
 */
package TorneRen;

import java.util.Vector;

//The methods of class PathTokenizer are not thread-safe.
class PathTokenizer {

	private Vector<String> tokens = null;
	private int index = 0;

	public void parse(String path) {
		tokens = tokenize(path);
		index = 0;
	}

	public String nextToken() {
		// Returns null before any parse() call and once every token has been returned.
		return tokens != null && hasNext() ? tokens.get(index++) : null;
	}

	public boolean hasNext() {
		return tokens != null && index < tokens.size();
	}

	public static boolean isPathExpression(String path) {
		if (TextUtil.isNullOrEmpty(path)) {
			return false;
		} else if (path.charAt(0) == '$') {
			return true;
		} else if (path.charAt(0) == '/') {
			return false;
		} else {
			// A string containing both "['" and "']" counts as an expression, for example a['b'].
			if (path.indexOf("['") >= 0 && path.indexOf("']") > 0) {
				return true;
			}

			int p = path.indexOf('.');
			// The dot must not be the first character and must be followed by something other than
			// "." or "/". For example, "a.b" is an expression, while "a./x", "a..b" and ".x" are
			// not.
			if (p > 0 && path.length() > p + 1) {
				char ch = path.charAt(p + 1);
				if (ch != '.' && ch != '/') {
					return true;
				}
			}

			return false;
		}
	}

	private static Vector<String> tokenize(String path) {

		Vector<String> list = new Vector<String>();
		int start = 0;
		int len = path.length();
		char ch;
		char ch0 = '0';

		if (len <= 0) {
			return list;
		}

		for (int i = 0; i < len; i++) {
			ch = path.charAt(i);

			switch (ch) {
			case '[':
				if (i-start > 0) {
					list.add(TextUtil.substring(path, start, i));
				}
				start = i;
				break;

			case ']':
				// A quoted bracket drops both "['" and "']": "a['b c']" yields "a" and then "b c".
				// An unquoted bracket keeps the bracket characters, so "[0]" stays "[0]".
				if (ch0 == '\'') {
					list.add(TextUtil.substring(path, start + 2, i - 1));
				} else {
					list.add(TextUtil.substring(path, start, i + 1));
				}
				start = i + 1;
				break;

			case '.':
				// A second consecutive dot emits "..". For example, "a..b" yields "a", "..", "b".
				if (ch0 == '.') {
					list.add("..");
				} else if (i-start > 0) {
					list.add(TextUtil.substring(path, start, i));
				}
				start = i + 1;
				break;

			case '\'':
				// The index jumps to the closing quote, so dots and brackets inside quotes do not
				// split tokens. The quote character becomes ch0, which marks the next "]" as
				// quoted.
				for (int k = i + 1; k < len; k++) {
					if (path.charAt(k) == '\'') {
						i = k;
						break;
					}
				}
				break;
			}

			ch0 = ch;
		}

		if (start < len) {
			list.add(TextUtil.substring(path, start));
		}

		return list;
	}
}
