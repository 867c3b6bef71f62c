package TorneRen;

/**
 * The described columns of a row in a query plan.
 */
public class PlanRow {
	private final DataType[] types;

	public PlanRow(DataType... types) {
		// The array is kept as given; an index out of range fails only when getType is called.
		this.types = types;
	}

	/** The expression reading column index (0-based) of this row. */
	public Expression column(final int index) {
		return new Expression() {
			@Override
			public DataType getType(EvaluationContext context) {
				return types[index];
			}
		};
	}
}
