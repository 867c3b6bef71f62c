package TorneRen;

/**
 * Column defined by a condition. The condition is given to b() and also kept for getCondition().
 */
public abstract class AbstractConditionColumn extends tmd implements jpd, vpd {
    qkb condition;

    public AbstractConditionColumn(String name, vpd parent, qkb condition) {
        super(name, parent);
	b(condition);
	this.condition = condition;
    }

    @Override
    protected tgb a(int ordinalPosition, int collationType) {
        String name = n();
        // A null name becomes "" for the column metadata.
        if (name == null) name = "";

	return new uib(ordinalPosition, "", "", name, name,
		       y(), q(), 16,
		       0, 1, 0, 0, false, false,
		       false, true, true, false,
		       false, null, null, null);
    }

    public qkb getCondition() {
        return condition;
    }
}
