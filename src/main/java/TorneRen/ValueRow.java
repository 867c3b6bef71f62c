package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of values by index.
 */
class ValueRow {
	/**
	 * Subclasses and the package fill this list directly; element i is value i.
	 */
	protected List<Object> values = new ArrayList<Object>();
}
