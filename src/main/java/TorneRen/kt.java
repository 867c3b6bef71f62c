package TorneRen;

/**
 * Splits a remote path "bucket/inner/path" into its first part (the bucket) and the rest (the
 * key inside the bucket).
 */
class kt {
	/**
	 * Appends the part before the first "/" to first and the part after it to rest. Reading chosen:
	 * with skipLeading set, leading "/" are dropped first, so "/b1/docs" names the same place as
	 * "b1/docs"; the rest is kept as written (a trailing "/" stays).
	 */
	static void a(String path, nca first, nca rest, boolean skipLeading) {
		String text = path == null ? "" : path;
		if (skipLeading) {
			int start = 0;
			while (start < text.length() && text.charAt(start) == '/') {
				start++;
			}
			text = text.substring(start);
		}
		int slash = text.indexOf('/');
		if (slash < 0) {
			first.a(text);
		}
		else {
			first.a(text.substring(0, slash));
			rest.a(text.substring(slash + 1));
		}
	}
}
