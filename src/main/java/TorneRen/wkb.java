package TorneRen;

/**
 * A comparison of two values.
 */
public class wkb extends qkb {
	private final blb left;
	private final CompareOperator operator;
	private final blb right;

	public wkb(blb left, CompareOperator operator, blb right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public blb e() {
		return left;
	}

	public blb f() {
		return right;
	}

	public CompareOperator k() {
		return operator;
	}
}
