package TorneRen;

import java.util.ArrayList;

/**
 * A list of nodes of an SQL tree (select list items, table sources).
 */
public class SqlList<T> extends ArrayList<T> {
}
