package TorneRen;

import java.sql.RowId;

/**
 * An implementation of RowId that wraps an array of bytes.
 */
class ByteArrayRowId implements RowId {

    private byte[] data;

    /**
     * Construct the RowId.
     *
     * @param newData The data to use for the RowId.
     */
    public ByteArrayRowId(final byte[] newData) {
        data = newData;
    }

    @Override
    public byte[] getBytes() {
        return data;
    }

    /**
     * Deliver the encoded form of the bytes of this RowId.
     *
     * @return the String representation.
     */
    @Override
    public String toString() {
        return HexUtil.toHex(data);
    }
}
