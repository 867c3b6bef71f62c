package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import io.moquette.broker.Server;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MqttWireMessageTest {

    private static Server broker;

    @BeforeAll
    static void startBroker() throws Exception {
        Properties p = new Properties();
        p.setProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(p);
        // The port bound for port 0 is recorded by the broker's own thread after startServer returns.
        for (int i = 0; i < 200 && broker.getPort() == 0; i++)
            Thread.sleep(50);
        assertNotEquals(0, broker.getPort());
    }

    @AfterAll
    static void stopBroker() {
        broker.stopServer();
    }

    private static MqttWireMessage next(InputStream in, ByteQueue queue) throws IOException {
        byte[] buf = new byte[256];
        MqttWireMessage msg;
        while ((msg = MqttWireMessage.parse(queue)) == null) {
            int n = in.read(buf);
            if (n < 0) throw new EOFException();
            queue.append(buf, 0, n);
        }
        return msg;
    }

    @Test
    void connectSubscribeAndPublishWithBroker() throws IOException {
        // Moquette drops the connection of a SUBSCRIBE that comes before its CONNACK's write has
        // completed: then connect again and resend, a few times.
        for (int attempt = 1; ; attempt++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), broker.getPort())) {
                socket.setSoTimeout(5000);
                OutputStream out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                ByteQueue queue = new ByteQueue();

                MqttWireMessage connect = new MqttWireMessage(1);
                connect.writeString("MQTT");
                connect.writeByte(4);
                connect.writeByte(0x02);
                connect.writeShort(30);
                connect.writeString("client-1");
                out.write(connect.getBytes());
                MqttWireMessage connack = next(in, queue);
                assertEquals(2, connack.getType());
                connack.readByte();
                assertEquals(0, connack.readByte());

                MqttWireMessage subscribe = new MqttWireMessage(8);
                subscribe.setQos(1);
                subscribe.writeShort(7);
                subscribe.writeString("sensors/t");
                subscribe.writeByte(0);
                out.write(subscribe.getBytes());
                MqttWireMessage suback;
                try {
                    suback = next(in, queue);
                } catch (EOFException e) {
                    if (attempt < 5)
                        continue;
                    throw e;
                }
                assertEquals(9, suback.getType());
                assertEquals(7, suback.getMessageId());

                MqttWireMessage publish = new MqttWireMessage(3);
                publish.writeString("sensors/t");
                publish.writeBytes("21.5".getBytes(StandardCharsets.UTF_8));
                out.write(publish.getBytes());
                MqttPublishMessage received = (MqttPublishMessage) next(in, queue);
                assertEquals("sensors/t", received.getTopic());
                assertEquals("21.5", new String(received.getPayload(), StandardCharsets.UTF_8));
                return;
            }
        }
    }

    @Test
    void parseWaitsForWholePacketAndKeepsRest() {
        // Payload of 200 bytes: the remaining length takes two bytes.
        MqttWireMessage publish = new MqttWireMessage(3);
        publish.setQos(1);
        publish.writeString("a/b");
        publish.writeShort(5);
        publish.writeBytes(new byte[200]);
        byte[] bytes = publish.getBytes();
        ByteQueue queue = new ByteQueue();
        queue.append(bytes, 0, 100);
        assertNull(MqttWireMessage.parse(queue));
        queue.append(bytes, 100, bytes.length - 100);
        queue.append(new byte[] {(byte) 0xd0, 0}, 0, 2);

        MqttPublishMessage msg = (MqttPublishMessage) MqttWireMessage.parse(queue);
        assertEquals("a/b", msg.getTopic());
        assertEquals(5, msg.getMessageId());
        assertEquals(200, msg.getPayload().length);
        assertEquals(2, queue.size());

        // a string of 32768 bytes or more: its length prefix is read unsigned
        MqttWireMessage longTopic = new MqttWireMessage(3);
        longTopic.writeString("t".repeat(40000));
        assertEquals(40000, new MqttWireMessage(longTopic.getBytes()).readString().length());
    }
}
