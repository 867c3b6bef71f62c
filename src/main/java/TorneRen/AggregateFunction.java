package TorneRen;

import java.util.List;

/**
 * A function over the rows of a group (AVG, SUM, ...): its name and arguments, read from the
 * aggregator's plan row.
 */
abstract class AggregateFunction extends Expression {
	private final String name;
	private final List<Expression> arguments;

	protected AggregateFunction(PlanRow aggregatorPlanRow, String name, List<Expression> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	/** The type of the (first) argument. */
	@Override
	public DataType getType(EvaluationContext context) throws Exception {
		if (arguments == null || arguments.isEmpty()) {
			throw new DriverException(name + " needs an argument.");
		}
		return arguments.get(0).getType(context);
	}
}
