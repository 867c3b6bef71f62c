package TorneRen;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes message authentication codes (HMAC) by algorithm name through javax.crypto.
 */
public class HmacUtil {

    /**
     * Returns the MAC of data under key; the algorithm name ("hmacsha1", "HmacSHA256" ...) is
     * matched ignoring case.
     */
    public static byte[] compute(String algorithm, byte[] key, byte[] data) throws MacException {
        try {
            Mac mac = Mac.getInstance(algorithm);
            // The key is tagged with the same algorithm name as the MAC.
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new MacException("Cannot compute " + algorithm + ": " + e.getMessage(), e);
        }
    }
}
