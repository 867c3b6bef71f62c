/*
 * Holds and (de)serializes a QUIC NEW_CONNECTION_ID frame (type 24).
 */
package TorneRen;

class NewConnectionIdFrame extends QuicFrame {

    public long sequenceNumber;
    public long retirePriorTo;
    public byte[] connectionId;
    public byte[] statelessResetToken;

    public NewConnectionIdFrame() {
        frameType = 24;
    }

    @Override
    public void readFrom(final PacketBuffer message) {
        // The type byte is not read here, although writeTo writes it, so the caller must already
        // have consumed it.
        sequenceNumber = message.readVarInt();
        retirePriorTo = message.readVarInt();
        // The length is a single unsigned byte, so the connection ID can be 0 to 255 bytes long.
        final int idLength = message.readByte() & 0xff;
        connectionId = message.readBytes(idLength);
        // The reset token always has a fixed length of 16 bytes.
        statelessResetToken = message.readBytes(16);
    }

    @Override
    public void writeTo(final PacketBuffer message) {
        message.writeByte(24);
        message.writeVarInt(sequenceNumber);
        message.writeVarInt(retirePriorTo);
        message.writeByte(connectionId.length);
        message.writeBytes(connectionId);
        message.writeBytes(statelessResetToken);
    }

    @Override
    public String toString() {
        return "NEW_CONN_ID: (SeqNum: " + sequenceNumber + ", RetirePriorTo: "
               + retirePriorTo + ", ConnId: " + HexUtil.toHex(
                       connectionId) + ")";
    }
}
