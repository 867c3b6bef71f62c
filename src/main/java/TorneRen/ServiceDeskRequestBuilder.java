package TorneRen;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chooses the EndpointResolver template of the operation whose placeholders are all filled and
 * that has the most of them, fills it (placeholders ignoring case, from the statement's values,
 * then the service desk id and the queue id), and adds the inputs the statement gave, for a SELECT
 * its values of filterable columns that fill no placeholder, and the request language as query
 * parameters (under their internal names, a column's under its other:filterName where the script
 * gives one). A template ending in a placeholder asks for one item.
 */
public class ServiceDeskRequestBuilder extends RequestBuilder {
	/**
	 * A placeholder is word characters in braces, such as {queueId}.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
	private String requestLanguage;
	private boolean queue;
	private String queueId;
	private boolean singleRequest;

	public void setServiceDeskId(String serviceDeskId) {
		this.serviceDeskId = serviceDeskId;
	}

	public void setRequestLanguage(String requestLanguage) {
		this.requestLanguage = requestLanguage;
	}

	public void setQueue(boolean queue, String queueId) {
		this.queue = queue;
		this.queueId = queueId;
	}

	public boolean isSingleRequest() {
		return singleRequest;
	}

	@Override
	public void refresh() throws DriverException {
		String best = null;
		// Starts at -1, so a template without placeholders can still be chosen.
		int bestCount = -1;
		String[] templates = EndpointResolver.endpointsFor(operation, resourceName, queue, actionName);
		for (String template : templates) {
			int count = 0;
			boolean filled = true;
			Matcher m = PLACEHOLDER.matcher(template);
			while (m.find()) {
				count++;
				// A template counts only if every placeholder has a non-empty value; the service
				// desk and queue ids count as values.
				filled &= !TextUtil.isEmpty(valueOf(m.group(1)));
			}
			// The comparison is strict, so on a tie the earlier template wins. With a and b set,
			// {a}/x/{b} (count 2) beats {a} (count 1).
			if (filled && count > bestCount) {
				best = template;
				bestCount = count;
			}
		}
		if (best == null) {
			throw ErrorFactory.create("", "{0} of {1} needs the values that fill one of its requests: {2}",
					operation, resourceName, String.join(", ", templates));
		}
		StringBuffer filled = new StringBuffer();
		// Compared ignoring case, so a column that fills a placeholder is not sent again as a
		// filter.
		java.util.Set<String> used = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Matcher m = PLACEHOLDER.matcher(best);
		while (m.find()) {
			used.add(m.group(1));
			// quoteReplacement keeps a $ or \ in a value from being read as a group reference.
			m.appendReplacement(filled, Matcher.quoteReplacement(encode(valueOf(m.group(1)))));
		}
		m.appendTail(filled);
		singleRequest = best.endsWith("}");
		StringBuilder query = new StringBuilder();
		if (fieldMapper != null) {
			for (FieldInfo field : fieldMapper.getFields()) {
				// Inputs are sent for every operation; filters only for a SELECT.
				boolean filter = operation == TableOperation.SELECT && field.isFilterable() && !used.contains(field.getName());
				if ((field.isInput() || filter) && values.get(field.getName()) != null) {
					String filterName = field.getProperty("other:filterName");
					append(query, TextUtil.isEmpty(filterName) ? field.getInternalName() : filterName, values.get(field.getName()));
				}
			}
		}
		if (!TextUtil.isEmpty(requestLanguage)) {
			append(query, "requestLanguage", requestLanguage);
		}
		path = filled + (query.length() == 0 ? "" : "?" + query);
	}

	private String valueOf(String placeholder) {
		String value = values.get(placeholder);
		// A value the statement gives takes precedence over the service desk id and the queue id.
		if (TextUtil.isEmpty(value) && placeholder.equalsIgnoreCase("serviceDeskId")) {
			value = serviceDeskId;
		}
		if (TextUtil.isEmpty(value) && placeholder.equalsIgnoreCase("queueId")) {
			value = queueId;
		}
		return value;
	}

	private static void append(StringBuilder query, String name, String value) {
		query.append(query.length() == 0 ? "" : "&").append(encode(name)).append('=').append(encode(value));
	}

	private static String encode(String text) {
		// URLEncoder writes a space as "+", so it is turned into %20; "a b" gives a%20b.
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
