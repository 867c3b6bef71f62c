/*
 * Checks how CriteriaPruner trims a condition down to the parts on criteria columns of the
 * Requests table. RequestId and Summary differ in two metadata flags, and only RequestId is kept.
 * Status is not a column of the table at all.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class CriteriaPrunerTest {
	private static SqlExpression prune(ExpressionClause clause, SqlExpression criteria) throws Exception {
		Hashtable<String, CriteriaTable> tables = new Hashtable<String, CriteriaTable>();
		// The table is stored under TableNames.toKey of its name.
		tables.put(TableNames.toKey("Requests"), new CriteriaTable(
				new BasicColumnMetadata(1, "", "", "RequestId", "RequestId", "Requests", null, 12, 0, 1, 0, 0,
						true, false, false, true, true, false, false, null, null, null),
				new BasicColumnMetadata(2, "", "", "Summary", "Summary", "Requests", null, 12, 0, 1, 0, 0,
						false, false, false, true, false, false, false, null, null, null)));
		return new CriteriaPruner(tables, new RewriteContext("[requests]")).rewrite(clause, criteria);
	}

	private static SqlComparison cmp(String column, CompareOperator op, String value) {
		return new SqlComparison(new SqlColumnName(column), op, new SqlValue(value));
	}

	@Test
	void nonCriteriaColumnIsRemovedAndTheOtherSideKept() throws Exception {
		SqlExpression in = new SqlLogicalCondition(cmp("RequestId", CompareOperator.EQUAL, "1"), SqlLogicalCondition.AND, cmp("Summary", CompareOperator.EQUAL, "x"));
		// In the CRITERIA clause the Summary side of the AND is dropped and the RequestId
		// comparison is returned alone. In SELECT the same object comes back untouched.
		assertEquals("RequestId = '1'", prune(ExpressionClause.CRITERIA, in).toString());
		assertSame(in, prune(ExpressionClause.SELECT, in));
	}

	@Test
	void equalConditionWinsOnOneColumn() throws Exception {
		// Two conditions on one column joined by AND reduce to the equality: RequestId > '1' AND
		// RequestId = '5' becomes RequestId = '5'.
		SqlExpression in = new SqlLogicalCondition(cmp("RequestId", CompareOperator.GREATER, "1"), SqlLogicalCondition.AND, cmp("RequestId", CompareOperator.EQUAL, "5"));
		assertEquals("RequestId = '5'", prune(ExpressionClause.CRITERIA, in).toString());
	}

	@Test
	void conditionOnlyOnNonCriteriaColumnsGoesEntirely() throws Exception {
		// When neither side of an OR is on a criteria column, the whole condition goes and null is
		// returned.
		assertNull(prune(ExpressionClause.CRITERIA, new SqlLogicalCondition(cmp("Summary", CompareOperator.EQUAL, "x"), SqlLogicalCondition.OR, cmp("Status", CompareOperator.EQUAL, "y"))));
	}
}
