package TorneRen;

/**
 * An MQTT PUBLISH packet read from its bytes: topic, message id when QoS > 0, and the payload
 * (the rest of the packet).
 */
public class MqttPublishMessage extends MqttWireMessage {

    private final String topic;
    private final byte[] payload;

    public MqttPublishMessage(byte[] bytes) {
        super(bytes);
        int topicLength = readUnsignedShort();
        topic = TextEncoding.decode(readBytes(topicLength));
        // This counts the 2-byte topic length plus the topic bytes, and 2 more for the message id
        // when QoS > 0. For example, topic "a/b" at QoS 1 gives 7, and the payload is the
        // remaining length minus 7.
        int headerLength = 2 + topicLength;
        if (getQos() > 0) {
            setMessageId(readUnsignedShort());
            headerLength += 2;
        }
        payload = readBytes(getRemainingLength() - headerLength);
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getPayload() {
        return payload;
    }
}
