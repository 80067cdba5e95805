package app.text;

/** An item of a {@link SequenceNode}, kept as its content octets. */
public class SequenceMember extends ChunkItem {
}
