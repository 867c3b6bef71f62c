/*
 * Describes a column whose value is defined by an SQL condition. The constructor passes the
 * condition to setDefinition() and also keeps it for getCondition(). getMetadata() reports the
 * column as a BOOLEAN.
 */
package TorneRen;

import java.sql.Types;

/**
 * Column defined by a condition. The condition is given to setDefinition() and also kept for
 * getCondition().
 */
public abstract class AbstractConditionColumn extends SchemaColumn implements ConditionColumn, SchemaNode {
    SqlCondition condition;

    public AbstractConditionColumn(String name, SchemaNode parent, SqlCondition condition) {
        super(name, parent);
	setDefinition(condition);
	this.condition = condition;
    }

    @Override
    protected ColumnMetadata getMetadata(int ordinalPosition, int collationType) {
        String name = getName();
        if (name == null) name = "";

	// The catalog and schema are empty strings, and a null name has already become "" so that both
	// name arguments get text. The type is java.sql.Types.BOOLEAN.
	return new BasicColumnMetadata(ordinalPosition, "", "", name, name,
		       getTableName(), getRemarks(), Types.BOOLEAN,
		       0, 1, 0, 0, false, false,
		       false, true, true, false,
		       false, null, null, null);
    }

    public SqlCondition getCondition() {
        return condition;
    }
}
