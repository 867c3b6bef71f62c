/*
 * A function call in the filter tree: its arguments are its children, and its upper-cased name is
 * the kind checked against the allowed clauses.
 */
package TorneRen;

import java.util.Arrays;
import java.util.List;

/**
 * A function call used as an operand, such as UPPER(Summary).
 */
public class ExpressionFilter extends FilterOperand {

    private String name;
    private List<FilterOperand> arguments;

    public ExpressionFilter(String name, FilterOperand... arguments) {
        // Not constant, because only the literal-value constructor sets that flag.
        super(null, false);
        this.name = name.toUpperCase();
        this.arguments = Arrays.asList(arguments);
    }

    public String getName() {
        return name;
    }

    @Override
    protected Object getKind() {
        return name;
    }

    @Override
    public List<FilterOperand> getChildren() {
        return arguments;
    }
}
