package TorneRen;

/**
 * Holds derived key from password.
 */
class DerivedKeyHolder {
    byte[] firstKey       = null;
    byte[] secondKey      = null;
    byte[] checkValue     = null;
    int    keyLength      = 0;
    byte[] salt           = new byte[0];
    byte[] password       = new byte[0];
    boolean initialized   = false;

    /**
     * Constructor.
     */
    public DerivedKeyHolder() {
    }

    /**
     * Returns the first key.
     */
    public byte[] getFirstKey() {
        return firstKey;
    }

    /**
     * Returns the second key.
     */
    public byte[] getSecondKey() {
        return secondKey;
    }

    /**
     * Returns the check value.
     */
    public byte[] getCheckValue() {
        return checkValue;
    }

    /**
     * Derives the key from given password and salt for given key length.
     * @param password key derivation password
     * @param salt key derivation salt
     * @param parm given key parameters
     * @throws CryptoException
     */
    public void derive(final byte[] password,
                       final byte[] salt,
                       final KeyParameters parm)
    throws CryptoException {

        // The keys are derived again only when the password, salt or key length differ from the
        // last call.
        if (ByteArrays.equal(password, this.password)
            && ByteArrays.equal(salt, this.salt)
            && (this.keyLength == parm.getKeyLength())) {
            return;
        }

        final Pbkdf2Generator generator =
                new Pbkdf2Generator(salt, password, 1000);

        final int h = parm.getKeyLength();
        // One PBKDF2 output of 2h+2 bytes is split into two keys and a check value; for example,
        // h=16 gives 34 bytes, split as 0–15, 16–31 and 32–33.
        final byte[] derivedKeys = generator.deriveKey((2 * h) + 2);

        this.firstKey  = new byte[h];
        this.secondKey = new byte[h];
        this.checkValue = new byte[2];

        System.arraycopy(derivedKeys, 0, this.firstKey,  0, h);
        System.arraycopy(derivedKeys, h, this.secondKey, 0, h);
        System.arraycopy(derivedKeys, h * 2, this.checkValue, 0, 2);

        // The caller's arrays are kept for the next comparison, so changing them later affects
        // whether the cached keys are reused.
        this.password  = password;
        this.salt      = salt;
        this.keyLength = parm.getKeyLength();
    }
}
