package TorneRen;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A BER element (X.690) with definite lengths and one-byte tags. A primitive element has a value;
 * a constructed one has children. An element whose tag is not set is a transparent container: it
 * encodes as its children one after another.
 */
public class BerElement {

    private static final int OCTET_STRING = 0x04;
    private static final int SEQUENCE = 0x30;

    private int tag = -1;
    private byte[] value;
    private final List<BerElement> children = new ArrayList<>();

    public BerElement() {
    }

    private BerElement(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    // Makes this element a SEQUENCE of its children.
    public void complete() {
        tag = SEQUENCE;
    }

    public void addChild(BerElement child) {
        children.add(child);
    }

    public void appendValue(byte[] bytes) {
        addValue(bytes, OCTET_STRING);
    }

    public void addValue(byte[] bytes, int tag) {
        children.add(new BerElement(tag, bytes));
    }

    // For a BOOLEAN DEFAULT FALSE field: false is the default, so it is left out (RFC 4511 5.1).
    public void addBoolean(boolean b, int tag) {
        if (b) {
            children.add(new BerElement(tag, new byte[] { (byte) 0xff }));
        }
    }

    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encodeTo(out);
        return out.toByteArray();
    }

    private void encodeTo(ByteArrayOutputStream out) {
        if (tag < 0) {
            for (BerElement child : children) {
                child.encodeTo(out);
            }
            return;
        }
        byte[] content = value;
        if (content == null) {
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            for (BerElement child : children) {
                child.encodeTo(inner);
            }
            content = inner.toByteArray();
        }
        out.write(tag);
        writeLength(out, content.length);
        out.write(content, 0, content.length);
    }

    // Short form below 128, else 0x80 | number of length bytes, then the length big-endian.
    private static void writeLength(ByteArrayOutputStream out, int length) {
        if (length < 0x80) {
            out.write(length);
            return;
        }
        int bytes = (39 - Integer.numberOfLeadingZeros(length)) / 8;
        out.write(0x80 | bytes);
        for (int i = bytes - 1; i >= 0; i--) {
            out.write(length >>> (8 * i));
        }
    }
}
