package app.text;

/** An item of a {@link SequenceType}, kept as its content octets. */
public class SequenceElement extends Header2 {
}
