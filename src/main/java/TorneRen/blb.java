package TorneRen;

/**
 * A node of an expression tree: a value (hkb) or a condition (qkb).
 */
public abstract class blb {
	@Override
	public String toString() {
		return SqlFormatter.getInstance().format(this);
	}
}
