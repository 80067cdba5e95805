package app.text;

/** The body of a {@link PacketDecoder} of the matching type, kept as its content octets. */
public class LiteralDataHandler extends Asn1Element {
}
