package TorneRen;

/**
 * The comparison operators, with their SQL symbols.
 */
public enum ugb {
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">=");

	private final String symbol;

	ugb(String symbol) {
		this.symbol = symbol;
	}

	public String symbol() {
		return symbol;
	}
}
