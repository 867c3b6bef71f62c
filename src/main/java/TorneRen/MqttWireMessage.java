/*
 * Represents one MQTT control packet stored in a PacketBuffer, either decoded from received bytes
 * or built for sending. The first byte carries the type in its high four bits and the flags in its
 * low four, and the flag setters keep buffer byte 0 in step with the flags field. For received
 * packets the remaining length is decoded and the read cursor is placed after the fixed header.
 * parse cuts complete packets off the front of a ByteQueue. A built packet starts as just its
 * first byte, body writes are appended, and getBytes inserts the encoded remaining length once.
 */
package TorneRen;

public class MqttWireMessage extends NetworkMessage {

    private PacketBuffer buffer = null;
    private int messageType = 0;
    private int flags = 0;
    /**
     * -1 marks a built packet whose length header has not been written yet; getBytes checks this.
     */
    private int remainingLength = -1;
    /**
     * Count of remaining-length bytes in the header; it is 0 for a built packet until
     * rewriteHeader runs.
     */
    private int remainingLengthSize = 0;
    private int messageId = -1;

    private static final String[] TYPE_NAMES = {
        "", "CONNECT", "CONNACK", "PUBLISH", "PUBACK", "PUBREC", "PUBREL",
        "PUBCOMP", "SUBSCRIBE", "SUBACK", "UNSUBSCRIBE", "UNSUBACK", "PINGREQ",
        "PINGRESP", "DISCONNECT"
    };

    public MqttWireMessage(byte[] bytes) {
        this.buffer = new PacketBuffer(bytes);
        // A first byte of 0x32 gives type 3 and flags 2, which getQos reads as 1.
        this.messageType = (bytes[0] & 0xf0) >> 4;
        this.flags = (bytes[0] & 0x0f);
        int[] sizeUsed = new int[1];
        this.remainingLength = decodeRemainingLengthFromBytes(bytes, sizeUsed);
        this.remainingLengthSize = sizeUsed[0];
        resetPosition();

        // These types are PUBACK, PUBREC, PUBREL, PUBCOMP, SUBACK and UNSUBACK in TYPE_NAMES;
        // their first two body bytes are read as the id, and the cursor is reset so callers read
        // the body from its start.
        if (this.messageType == 4 || this.messageType == 5 || this.messageType == 6 ||
            this.messageType == 7 || this.messageType == 9 || this.messageType == 11) {
            messageId = this.readUnsignedShort();
            resetPosition();
        }
    }

    public MqttWireMessage(int messageType) {
        this.messageType = messageType;
        this.flags = 0;
        this.remainingLength = -1;
        this.remainingLengthSize = 0;
        this.buffer = new PacketBuffer();
        // Only the type/flags byte is written here; the length is added by getBytes.
        this.buffer.writeByte((this.messageType << 4 | flags) & 0xFF);
    }

    public int getType() {
        return this.messageType;
    }

    public boolean isDuplicate() {
        return (this.flags & 0x08) != 0;
    }

    public boolean isRetained() {
        return (this.flags & 0x01) != 0;
    }

    public int getQos() {
        // QoS sits in bits 1 and 2, so flags 0x04 gives QoS 2.
        return (this.flags & 0x06) >> 1;
    }

    public int getRemainingLength() {
        return this.remainingLength;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public void setDuplicate(boolean duplicate) {
        if (duplicate) {
            this.flags |= 0x08;
        } else {
            this.flags &= ~0x08;
        }
        // Rewrites byte 0 so the buffer matches the new flags.
        this.buffer.setByte(0, (byte)((this.messageType << 4 | flags) & 0xFF));
    }

    public void setRetained(boolean retained) {
        if (retained) {
            this.flags |= 0x01;
        } else {
            this.flags &= ~0x01;
        }
        this.buffer.setByte(0, (byte)((this.messageType << 4 | flags) & 0xFF));
    }

    public void setQos(int qos) {
        // Both QoS bits are cleared first so a lower QoS replaces a higher one; QoS 0 leaves them
        // clear.
        this.flags &= ~0x06;
        if (qos > 0) {
            this.flags |= (qos << 1);
        }
        this.buffer.setByte(0, (byte)((this.messageType << 4 | flags) & 0xFF));
    }

    public void setMessageId(int id) {
        // Only stores the field; nothing is written to the buffer.
        this.messageId = id;
    }

    public void writeBytes(byte[] data) {
        this.buffer.write(data);
    }

    public void writeString(String str) {
        byte[] strBytes = TextEncoding.encode(str);
        // Strings go out as a two-byte length followed by the encoded bytes, the same layout
        // readString expects.
        this.buffer.writeShort(strBytes.length);
        this.buffer.write(strBytes);
    }

    public void writeByte(int b) {
        this.buffer.writeByte(b);
    }

    public void writeShort(int value) {
        this.buffer.writeShort(value);
    }

    public byte[] getBytes() {
        // Only the first call encodes the length, so the whole body must be written before
        // getBytes is called.
        if (remainingLength < 0) {
            rewriteHeader();
        }
        return this.buffer.toByteArray();
    }

    public void resetPosition() {
        // Skips the type byte and the remaining-length bytes.
        this.buffer.setPosition(remainingLengthSize + 1);
    }

    public byte readByte() {
        return this.buffer.readByte();
    }

    public String readString() {
        int length = readUnsignedShort();
        byte[] strBytes = this.buffer.readBytes(length);
        return TextEncoding.decode(strBytes);
    }

    public int readUnsignedShort() {
        // Masking keeps values above 32767 from coming out negative.
        return ((int)this.buffer.readShort()) & 0xFFFF;
    }

    public byte[] readBytes(int count) {
        return this.buffer.readBytes(count);
    }

    public int getBufferSize() {
        return this.buffer.count;
    }

    public int readRemainingLength() {
        // Reads from the current buffer position and leaves the stored length fields unchanged.
        return decodeRemainingLength(this.buffer, null);
    }

    public static int decodeRemainingLength(PacketBuffer buffer, int[] consumed) {
        int multiplier = 1;
        int value = 0;
        byte encodedByte;
        int count = 0;
        // Seven bits per byte, lowest group first, with the high bit meaning another byte follows;
        // the bytes 0xC1 0x02 decode to 65 + 2*128 = 321.
        do {
            encodedByte = buffer.readByte();
            count++;
            value += (encodedByte & 127) * multiplier;
            multiplier *= 128;
        } while ((encodedByte & 128) != 0);
        if (consumed != null) consumed[0] = count;
        return value;
    }

    public static String getTypeName(int type) {
        // Type 0 and anything above 14 have no name in the table.
        if (type >= 1 && type <= 14) {
            return TYPE_NAMES[type];
        }
        return "UNKNOWN";
    }

    public static MqttWireMessage parse(ByteQueue buffer) {
        // A header needs at least the type byte and one length byte.
        if (buffer.size() < 2) return null;
        // Five bytes cover the type byte plus a remaining length of up to four bytes.
        byte[] byteArray = buffer.size() > 5 ? buffer.copyRange(0, 5) : buffer.toByteArray();
        int[] consumed = new int[1];
        int remainingLen = decodeRemainingLengthFromBytes(byteArray, consumed);
        // -1 means the length bytes are incomplete, so nothing is taken from the queue.
        if (remainingLen == -1) return null;
        // With two length bytes encoding 321, the packet spans 1 + 2 + 321 = 324 bytes.
        int totalMsgLen = 1 + consumed[0] + remainingLen;
        // The packet is not fully buffered yet, so the queue stays unchanged for a later call.
        if (totalMsgLen > buffer.size()) return null;
        int messageType = byteArray[0] >> 4;
        MqttWireMessage msg = null;
        // Type 3 is PUBLISH in TYPE_NAMES and gets its own subclass.
        if (messageType == 3) {
            msg = new MqttPublishMessage(buffer.copyRange(0, totalMsgLen));
        } else {
            msg = new MqttWireMessage(buffer.copyRange(0, totalMsgLen));
        }
        // Bytes are removed only once a whole packet has been copied out.
        buffer.removeRange(0, totalMsgLen);
        return msg;
    }

    private static int decodeRemainingLengthFromBytes(byte[] bytes, int[] consumed) {
        int multiplier = 1;
        int value = 0;
        byte encodedByte;
        int index = 1;
        do {
            // Reading starts after the type byte, and -1 is returned if a continuation bit points
            // past the array.
            if (index >= bytes.length) return -1;
            encodedByte = bytes[index++];
            value += (encodedByte & 127) * multiplier;
            multiplier *= 128;
        } while ((encodedByte & 128) != 0);
        // index - 1 is the number of length bytes read.
        if (consumed != null) consumed[0] = index - 1;
        return value;
    }

    // Rebuilds the fixed header with the remaining length as a variable-length integer.
    protected void rewriteHeader() {
        // At this point the buffer holds the type byte plus the body, so everything after byte 0
        // counts as remaining length.
        remainingLength = this.buffer.length() - 1;
        byte firstByte = this.buffer.getByte(0);
        byte[] data = this.buffer.copyRange(1, remainingLength);
        byte[] temp = new byte[4];
        this.remainingLengthSize = 0;
        long len = remainingLength;
        do {
            // 321 encodes as 321 % 128 = 65 with the continuation bit (0xC1), then 2.
            byte d = (byte) (len % 128);
            len /= 128;
            if (len > 0) d |= 0x80;
            temp[remainingLengthSize++] = d;
        } while (len > 0 && remainingLengthSize < 4);
        // The buffer is rebuilt as type byte, then length bytes, then body.
        this.buffer.clear();
        this.buffer.put(firstByte);
        this.buffer.write(temp, 0, remainingLengthSize);
        this.buffer.write(data);
    }
}
