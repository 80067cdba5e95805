package app.text;

/** The cipher instance a cipher spec creates. */
public interface CipherProcessor extends BlockTransform, TaggedBlockTransform {
}
