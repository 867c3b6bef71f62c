package TorneRen;

/**
 * Two conditions joined by AND or OR.
 */
public class nkb extends qkb {
	public static final String AND = "AND";
	public static final String OR = "OR";

	private final blb left;
	private final String operator;
	private final blb right;

	public nkb(blb left, String operator, blb right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public blb c() {
		return left;
	}

	public blb d() {
		return right;
	}

	/** AND or OR. */
	public String e() {
		return operator;
	}
}
