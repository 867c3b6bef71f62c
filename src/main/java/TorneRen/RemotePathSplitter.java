package TorneRen;

/**
 * Splits a remote path "bucket/inner/path" into its first part (the bucket) and the rest (the
 * key inside the bucket).
 */
class RemotePathSplitter {
	/**
	 * Appends the part before the first "/" to first and the part after it to rest. With
	 * skipLeading set, leading "/" are dropped first, so "/b1/docs" names the same place as
	 * "b1/docs"; the rest is kept as written (a trailing "/" stays).
	 */
	static void split(String path, StringHolder first, StringHolder rest, boolean skipLeading) {
		// A null path counts as empty, so first gets "" appended and rest nothing.
		String text = path == null ? "" : path;
		if (skipLeading) {
			int start = 0;
			while (start < text.length() && text.charAt(start) == '/') {
				start++;
			}
			text = text.substring(start);
		}
		// Only the first "/" splits. With skipLeading, "/b1/docs/a/" gives b1 and docs/a/.
		int slash = text.indexOf('/');
		if (slash < 0) {
			// Without a "/" the whole text is the first part and rest is left untouched. Both
			// holders are appended to, not replaced.
			first.append(text);
		}
		else {
			first.append(text.substring(0, slash));
			rest.append(text.substring(slash + 1));
		}
	}
}
