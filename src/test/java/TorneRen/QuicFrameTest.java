package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QuicFrameTest {

    @Test
    void maxDataWritesRfcBytesAndReadsBack() {
        PacketBuffer buf = new PacketBuffer();
        new MaxDataFrame(1000000).writeTo(buf);
        assertEquals("10800f4240", HexUtil.toHex(buf.toByteArray()));
        assertEquals(16, buf.readVarInt());
        MaxDataFrame read = new MaxDataFrame();
        read.readFrom(buf);
        assertEquals(1000000, read.maxData);
    }

    @Test
    void newConnectionIdAndNewTokenReadBackEqual() {
        NewConnectionIdFrame frame = new NewConnectionIdFrame();
        frame.sequenceNumber = 70000;
        frame.retirePriorTo = 2;
        frame.connectionId = new byte[] {1, 2, 3, 4, 5, 6, 7, (byte) 0xab};
        frame.statelessResetToken = new byte[16];
        frame.statelessResetToken[15] = 9;
        NewTokenMessage token = new NewTokenMessage();
        token.token = new byte[] {(byte) 0xca, (byte) 0xfe, 0x01};
        PacketBuffer buf = new PacketBuffer();
        frame.writeTo(buf);
        token.writeTo(buf);

        assertEquals(24, buf.readVarInt());
        NewConnectionIdFrame readFrame = new NewConnectionIdFrame();
        readFrame.readFrom(buf);
        assertEquals(70000, readFrame.sequenceNumber);
        assertEquals(2, readFrame.retirePriorTo);
        assertArrayEquals(frame.connectionId, readFrame.connectionId);
        assertArrayEquals(frame.statelessResetToken, readFrame.statelessResetToken);
        assertTrue(readFrame.toString().contains("01020304050607ab"));

        assertEquals(7, buf.readVarInt());
        NewTokenMessage readToken = new NewTokenMessage();
        readToken.readFrom(buf);
        assertArrayEquals(token.token, readToken.token);
        assertTrue(readToken.toString().contains("cafe01"));
    }

    @Test
    void newTokenLengthPastIntRangeIsRejected() {
        // 8-byte variable-length integer 2^31
        PacketBuffer buf = new PacketBuffer(new byte[] {(byte) 0xc0, 0, 0, 0, (byte) 0x80, 0, 0, 0});
        assertThrows(IllegalArgumentException.class, () -> new NewTokenMessage().readFrom(buf));
    }
}
