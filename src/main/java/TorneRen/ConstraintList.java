/*
 * A plain list of Constraint entries that adds no members.
 */
package TorneRen;

import java.util.ArrayList;

public class ConstraintList extends ArrayList<Constraint> {
}
