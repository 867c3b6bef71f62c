package TorneRen;

import java.sql.Types;
import java.util.List;

/**
 * The result type is computed once and cached, so later context changes do not alter it.
 */
final class AvgFunction extends AggregateFunction {

    /** the type of the function. cached the first time callculated */
    private DataType theType;

    /**
     * Create a new instance.
     *
     * @param aggregatorPlanRow type descriptor.
     * @param arguments the function arguments.
     */
    public AvgFunction(PlanRow aggregatorPlanRow, List<Expression> arguments){
        super(aggregatorPlanRow, "AVG", arguments);
    }

    /**
     * Returns the result type of the average: the argument type for the
     * type codes DECIMAL, DATE, TIME and TIMESTAMP, otherwise DOUBLE.
     *
     * @param context the calling context
     *
     * @return the result type
     */
@Override
public DataType getType(EvaluationContext context) throws Exception {
    if (theType == null) {
        // get the column value behaviour
        DataType dataType = super.getType(context);

        int finalDataType = -1;
        switch (dataType.typeCode) {
            // These type codes keep the argument type; all others average as DOUBLE.
            case Types.DECIMAL:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                // returns the same data type
                break;

            default:
                // returns DOUBLE
                finalDataType = Types.DOUBLE;
                break;
        }

        if (finalDataType == -1) {
            theType = dataType;
        } else {
            // now the type
            int[] varCharFeatures = TypeSupport.getTypeAttributes(
                    context.getSession(),
                    finalDataType,
                    null, null, null, false);

            theType = new DataType(
                    finalDataType,
                    varCharFeatures[0],
                    varCharFeatures[1],
                    varCharFeatures[2]);
        }
    }

    return theType;
}
}
