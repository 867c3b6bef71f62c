package TorneRen;

/**
 * A QUIC frame (RFC 9000 section 19). writeTo writes the frame type and the fields; readFrom reads
 * the fields of a frame whose type has already been read.
 */
abstract class QuicFrame {

    /**
     * writeTo writes this type; readFrom does not read it, because the caller has already read it.
     */
    public int frameType;

    public abstract void readFrom(PacketBuffer buf);

    public abstract void writeTo(PacketBuffer buf);
}
