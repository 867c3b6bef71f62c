package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import org.junit.jupiter.api.Test;

class ProcedureMetadataTest {
	private static HashMap<String, Object> param(String name, int direction, String values) {
		HashMap<String, Object> rec = new HashMap<String, Object>();
		rec.put("ProcedureName", "AddAttachment");
		rec.put("ColumnName", name);
		rec.put("Values", values);
		rec.put("IsRequired", Boolean.TRUE);
		rec.put("SupportsStreams", Boolean.FALSE);
		rec.put("Direction", direction);
		return rec;
	}

	@SuppressWarnings("unchecked")
	@Test
	void keepsInputParametersOnly() {
		ProcedureMetadata proc = ProcedureMetadata.fromMetadata(new HashMap[] {
				param("RequestId", 1, null), param("iterator@key", 1, null),
				param("Success", 4, null), param("IsPublic", 1, "true , false") });
		assertEquals("Add Attachment", proc.toString());
		assertEquals(2, proc.getParameterCount());
		assertEquals("Is Public", proc.getParameterDisplayName(1));
		assertArrayEquals(new String[] {"true", "false"}, proc.getParameterValues(1));
		assertNull(proc.getParameterName(2));
	}

	@Test
	void splitsBeforeAndAfterCapitalRuns() {
		assertEquals("Get O Auth Access Token", new ProcedureMetadata("GetOAuthAccessToken", null).toString());
		assertEquals("Get HTTP Value", new ProcedureMetadata("GetHTTPValue", null).toString());
	}
}
