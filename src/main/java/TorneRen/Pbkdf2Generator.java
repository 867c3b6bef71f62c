/*
 * Derives a key of any requested length in the PBKDF2 style, with HMAC-SHA1 as the round function.
 * deriveKey() cuts the output into 20-byte blocks. computeBlock() builds each block by chaining
 * HMAC rounds and XOR-ing every round's output into one accumulator.
 */
package TorneRen;

public class Pbkdf2Generator {

    byte salt[] = null;
    byte password[] = null;
    int iterations = 0;

    public Pbkdf2Generator() {
    }

    public Pbkdf2Generator(byte[] salt, byte[] password, int iterations) {
        this.salt = salt;
        this.password = password;
        this.iterations = iterations;
    }

    private byte[] hmacSha1(byte[] bytes, byte[] secret) throws MacException {
        return HmacUtil.compute("hmacsha1", bytes, secret);
    }

    private byte[] computeBlock(byte[] password, byte[] salt, int block) throws MacException {
        byte[] b_block = new byte[salt.length + 4];
        System.arraycopy(salt, 0, b_block, 0, salt.length);
        // A four-byte block index follows the salt, and only its last byte is written into the
        // zeroed array. For example, block 2 gives salt followed by 00 00 00 02.
        b_block[salt.length+3] = (byte) block;

        byte[] u = b_block;
        byte[] b_u = new byte[20];

        for (int i=1; i <= this.iterations; i++) {
            // Each round feeds the previous round's output back in, starting from the salt plus
            // index.
            u = hmacSha1(password, u);
            //Perform XOR of 2 byte arrays
            for(int k = 0; k<u.length; k++) b_u[k] ^= u[k];
        } 
        return b_u;
    }

    public byte[] deriveKey(int keyLength) throws MacException {
        /*
        * Perform each PRF noted here to generate block size PRF.
        * Then Concatenate those blocks of PRF
        * cut them at keyLength to form Derived Key
        */ 
        int sha1Length = 20;
        // This is the ceiling of keyLength/20. For keyLength 32 there are 2 blocks, and
        // blockRemainder = 20 - (40 - 32) = 12, so 20 bytes and then 12 bytes are copied.
        int numberOfBlocks = 1 + (keyLength - 1) / sha1Length ;
        int blockRemainder = sha1Length - ((numberOfBlocks*sha1Length)-keyLength);

        byte[] dk = new byte[keyLength];
        byte[] block = new byte[sha1Length];

        for (int i = 0; i < numberOfBlocks; i++) {
            byte[] tempBlock = computeBlock(password, salt, i + 1);
            int blockLength = sha1Length;

            if ( i+1 == numberOfBlocks) {
                blockLength = blockRemainder;
            }
            System.arraycopy(tempBlock, 0, dk, sha1Length * i, blockLength);
        }
        return dk;
    }

}
