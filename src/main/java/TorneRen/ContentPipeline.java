package TorneRen;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a response into a page by running its processors in the order added: the page's own
 * values (such as isLastPage), and the rows found at the repeat path.
 */
public class ContentPipeline {
	/**
	 * Processors run in the order added; later ones see what earlier ones put on the page.
	 */
	private final List<ContentProcessor> processors = new ArrayList<ContentProcessor>();
	private final String lastPagePath;
	/**
	 * It is overwritten by each process() call and stays null until the first one.
	 */
	private String lastPageFlag;

	/** @param lastPagePath where a response says whether it is the last page, e.g. /json/isLastPage */
	public ContentPipeline(String lastPagePath) {
		this.lastPagePath = lastPagePath;
	}

	public void addProcessor(ContentProcessor processor) {
		processors.add(processor);
	}

	/** The last page flag of the page processed last (as text), or null when it had none. */
	public String getLastPageFlag() {
		return lastPageFlag;
	}

	public Page process(String body, String repeatPath) throws DriverException {
		// A fresh Page for each response, so only the last page flag carries over between calls.
		Page page = new Page(body, repeatPath, lastPagePath);
		for (ContentProcessor processor : processors) {
			// Processors that are not enabled are skipped; the order of the rest is kept.
			if (processor.isEnabled()) {
				processor.process(page);
			}
		}
		// Read after all processors have run, so the flag set by any of them counts.
		lastPageFlag = page.lastPageFlag;
		return page;
	}

	/** A response while it is processed. */
	public static class Page {
		final String body;
		final String repeatPath;
		final String lastPagePath;
		JsonNode root;
		String lastPageFlag;
		final List<JsonNode> elements = new ArrayList<JsonNode>();
		final PropertyMap properties = PropertyMapFactory.create();
		final List<PropertyMap> rows = new ArrayList<PropertyMap>();

		Page(String body, String repeatPath, String lastPagePath) {
			this.body = body;
			this.repeatPath = repeatPath;
			this.lastPagePath = lastPagePath;
		}

		/** The page's own values, flattened (the rows' array left out). */
		public PropertyMap getProperties() {
			return properties;
		}

		/** The rows, each flattened into dotted keys. */
		public List<PropertyMap> getRows() {
			return rows;
		}
	}
}
