/*
 * Reads and writes a QUIC NEW_TOKEN frame, type 7, whose body is one length-prefixed token that
 * toString shows in hex.
 */
package TorneRen;

class NewTokenMessage extends QuicFrame {
    public byte[] token;

    public NewTokenMessage() {
        frameType = 7;
    }

    @Override
    public void readFrom(PacketBuffer buf) {
        long tokenLen = buf.readVarInt();
        // Lengths that cannot fit in an int are rejected before the cast, which would otherwise
        // wrap.
        if (tokenLen < 0 || tokenLen > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid NEW_TOKEN length: " + tokenLen);
        }
        token = buf.readBytes((int) tokenLen);
    }

    @Override
    public void writeTo(PacketBuffer data) {
        data.writeVarInt(7);
        data.writeLengthPrefixed(token);
    }

    @Override
    public String toString() {
        return "NEW_TOKEN: (TokenLen: " + token.length + ", Token: " + HexUtil.toHex(token) + ")";
    }
}
