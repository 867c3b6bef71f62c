package TorneRen;

import java.util.HashMap;

/**
 * For one comparison and one table: the other tables' columns it names, each with the table's
 * column a join plan correlates it to.
 */
public class CorrelationMap extends HashMap<FieldReference, FieldReference> {
}
