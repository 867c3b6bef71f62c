package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class CriteriaPrunerTest {
	private static blb prune(qgb clause, blb criteria) throws Exception {
		Hashtable<String, atb> tables = new Hashtable<String, atb>();
		tables.put(ese.B("Requests"), new atb(
				new uib(1, "", "", "RequestId", "RequestId", "Requests", null, 12, 0, 1, 0, 0,
						true, false, false, true, true, false, false, null, null, null),
				new uib(2, "", "", "Summary", "Summary", "Requests", null, 12, 0, 1, 0, 0,
						false, false, false, true, false, false, false, null, null, null)));
		return new CriteriaPruner(tables, new vmb("[requests]")).a(clause, criteria);
	}

	private static wkb cmp(String column, CompareOperator op, String value) {
		return new wkb(new flb(column), op, new hkb(value));
	}

	@Test
	void nonCriteriaColumnIsRemovedAndTheOtherSideKept() throws Exception {
		blb in = new nkb(cmp("RequestId", CompareOperator.EQUAL, "1"), nkb.AND, cmp("Summary", CompareOperator.EQUAL, "x"));
		assertEquals("RequestId = '1'", prune(qgb.CRITERIA, in).toString());
		assertSame(in, prune(qgb.SELECT, in));
	}

	@Test
	void equalConditionWinsOnOneColumn() throws Exception {
		blb in = new nkb(cmp("RequestId", CompareOperator.GREATER, "1"), nkb.AND, cmp("RequestId", CompareOperator.EQUAL, "5"));
		assertEquals("RequestId = '5'", prune(qgb.CRITERIA, in).toString());
	}

	@Test
	void conditionOnlyOnNonCriteriaColumnsGoesEntirely() throws Exception {
		assertNull(prune(qgb.CRITERIA, new nkb(cmp("Summary", CompareOperator.EQUAL, "x"), nkb.OR, cmp("Status", CompareOperator.EQUAL, "y"))));
	}
}
