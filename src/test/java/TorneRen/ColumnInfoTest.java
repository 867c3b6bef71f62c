package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ColumnInfoTest {
	@Test
	void displayNamesAndDefaults() {
		ColumnInfo all = new ColumnInfo("Col", "", "col", String.class, null, "none", true);
		assertEquals("Col*", all.getDisplayName());
		assertEquals("none", all.getValue());
		assertEquals("Label", new ColumnInfo("Col", "Label", "col", String.class, null, null, false).getDisplayName());

		CommandParameter unnamed = new CommandParameter(null, "Label", 0, "d");
		assertEquals("Label", unnamed.getDisplayName());
		assertFalse(unnamed.hasPosition());
		assertEquals("Name", new CommandParameter("Name", "d").getDisplayName());
	}
}
