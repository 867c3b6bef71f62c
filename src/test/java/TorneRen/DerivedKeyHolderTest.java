/*
 * Checks DerivedKeyHolder against the platform's PBKDF2WithHmacSHA1 at 1000 iterations. For a key
 * length h it takes 2h+2 derived bytes and cuts them into a first key, a second key and a two-byte
 * check value. It also checks that the keys are kept while the password, salt and parameters stay
 * equal in content, and derived again once one of them changes.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;

class DerivedKeyHolderTest {
	private static final byte[] PASSWORD = "pass phrase".getBytes(StandardCharsets.UTF_8);
	private static final byte[] SALT = "salt of 16 bytes".getBytes(StandardCharsets.UTF_8);

	@Test
	void splitsOnePbkdf2OutputIntoTwoKeysAndACheckValue() throws Exception {
		for (int h : new int[] { 16, 32 }) {
			DerivedKeyHolder holder = new DerivedKeyHolder();
			holder.derive(PASSWORD, SALT, new KeyParameters(h));
			byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
				new PBEKeySpec("pass phrase".toCharArray(), SALT, 1000, (2 * h + 2) * 8)).getEncoded();
			// For h = 16 the three slices are bytes 0 to 15, 16 to 31 and 32 to 33.
			assertArrayEquals(Arrays.copyOfRange(expected, 0, h), holder.getFirstKey());
			assertArrayEquals(Arrays.copyOfRange(expected, h, 2 * h), holder.getSecondKey());
			assertArrayEquals(Arrays.copyOfRange(expected, 2 * h, 2 * h + 2), holder.getCheckValue());
			// Pbkdf2Generator takes the salt before the password and yields the same 2h+2 bytes.
			assertArrayEquals(expected, new Pbkdf2Generator(SALT, PASSWORD, 1000).deriveKey(2 * h + 2));
		}
	}

	@Test
	void derivesAgainOnlyWhenAnInputChanges() throws Exception {
		DerivedKeyHolder holder = new DerivedKeyHolder();
		holder.derive(PASSWORD, SALT, new KeyParameters(16));
		byte[] first = holder.getFirstKey();
		holder.derive(PASSWORD.clone(), SALT.clone(), new KeyParameters(16));
		// Copies with equal content count as unchanged, so the very same key array is kept.
		assertSame(first, holder.getFirstKey());
		holder.derive(PASSWORD, "another salt".getBytes(StandardCharsets.UTF_8), new KeyParameters(16));
		assertFalse(Arrays.equals(first, holder.getFirstKey()));
	}
}
