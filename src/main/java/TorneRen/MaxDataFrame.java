/*
 * Holds a QUIC MAX_DATA frame (type 16) that carries one variable-length integer limit. readFrom()
 * and writeTo() move that value through a PacketBuffer.
 */
package TorneRen;

class MaxDataFrame extends QuicFrame {

	public long maxData;

	public MaxDataFrame() {
		frameType = 16;
	}

	public MaxDataFrame(long maxData) {
		frameType = 16;
		this.maxData = maxData;
	}

	@Override
	public void readFrom(PacketBuffer buf) {
		// Reads only the varint, which assumes the caller has already consumed the type byte.
		maxData = buf.readVarInt();
	}

	@Override
	public void writeTo(PacketBuffer buf) {
		// The type byte is written before the value, matching frameType = 16.
		buf.writeByte(16);
		buf.writeVarInt(maxData);
	}

	@Override
	public String toString() {
		return "MAX_DATA: (MaxData: " + maxData + ")";
	}

}
