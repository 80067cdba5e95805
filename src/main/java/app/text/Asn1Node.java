package app.text;

import java.util.Vector;

/**
 * One context-tagged element of a DER SEQUENCE.
 * Constructed elements with tags 0xA0, 0xA3, 0xA4 and 0xA5 are kept as
 * fields; primitive ones are read and checked.
 */
public class Asn1Node {
    /** Tag 0xA3. */
    public AsnAlgorithm algorithm = null;

    /** Tag 0xA4. */
    public ExtendedRecord subjectKey = null;

    /** Tag 0xA5. */
    public AsnExtensions extensionList = null;

    /** Tag 0xA0. */
    public AsnVersion versionInfo = null;

    /**
     * Parse one element from the DER input.
     * Detects element type by tag byte and parses accordingly.
     *
     * @param decoder DerReader decoder positioned at element start
     */
    public void parseElement(DerReader decoder) {
        int tag = decoder.readTag();

        switch (tag) {

        case 0x81:
        {
            byte[] value = decoder.readValue();
            StringUtils2.checkValue(value);
            break;
        }

        case 0x82:
        {
            byte[] value = decoder.readValue();
            StringUtils2.checkValue(value);
            break;
        }

        case 0x86:
        {
            byte[] value = decoder.readValue();
            StringUtils2.checkValue(value);
            break;
        }

        case 0x87:
        {
            byte[] value = decoder.readValue();
            StringUtils2.checkValue(value);
            break;
        }

        case 0x88:
            decoder.skipElement();
            break;

        case 0xA0: {
            this.versionInfo = new AsnVersion();
            decoder.expect(0xA0);
            decoder.skipElement();
            decoder.enter();
            decoder.leave();
            break;
        }

        case 0xA3: {
            this.algorithm = new AsnAlgorithm();
            decoder.expect(0xA3);
            decoder.enter();
            if (decoder.hasMore() && decoder.readTag() == 0x30) {
                decoder.enter();
            }
            if (decoder.hasMore() && decoder.readTag() == 0x31) {
                decoder.enter();
            }
            decoder.leave();
            break;
        }

        case 0xA4: {
            decoder.expect(0xA4);
            this.subjectKey = new ExtendedRecord();
            this.subjectKey.parse(decoder);
            decoder.leave();
            break;
        }

        case 0xA5: {
            this.extensionList = new AsnExtensions();
            decoder.expect(0xA5);
            if (decoder.readTag() == 0xA0) {
                decoder.enter();
            }
            decoder.enter();
            decoder.leave();
            break;
        }

        default:
            throw new ProtocolException(null, 446,
                StringDecoder.decode(
                    "",
                    1205, 28, 106) + tag);
        }
    }

    /**
     * Parse a DER SEQUENCE containing zero or more elements.
     *
     * @param decoder DerReader decoder
     * @param accumulator outputs parsed elements (appended to this collection)
     */
    public static void parseSequence(DerReader decoder,
            Vector<Asn1Node> accumulator) {
        decoder.expect(0x30);
        while (decoder.hasMore()) {
            Asn1Node element = new Asn1Node();
            element.parseElement(decoder);
            accumulator.add(element);
        }
        decoder.leave();
    }
}
