/*
 * Checks that a byte row id prints as two lowercase hex digits per byte, and that LongRowAccessor
 * reads a long from its values by index.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ByteArrayRowIdTest {
	@Test
	void textFormAndLongValue() {
		assertEquals("00ff1a", new ByteArrayRowId(new byte[] {0, (byte) 0xff, 0x1a}).toString());
		LongRowAccessor row = new LongRowAccessor();
		row.values.add(42L);
		assertEquals(42L, row.getLong(0));
	}
}
