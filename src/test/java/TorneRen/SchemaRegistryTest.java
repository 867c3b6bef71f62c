/*
 * Checks that SchemaRegistry finds scripts by file name with extension ignoring case, lists names
 * in upper case, and gives an empty name list for an unknown schema.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SchemaRegistryTest {
	@Test
	void scriptsByFileNameIgnoringCase() throws Exception {
		SchemaRegistry schema = SchemaRegistry.getJiraServiceDesk();
		assertTrue(schema.getTable("users.rsd").contains("title=\"Users\""));
		assertNull(schema.getTable("Users"));
		assertTrue(Arrays.asList(schema.getTableNames()).contains("ADDATTACHMENT.RSB"));
		assertEquals(0, SchemaRegistry.forName("NoSuchSchema").getTableNames().length);
	}
}
