/*
 * Holds a literal tree and a distance tree for one decoder.
 */
package app.text;

public class DecoderState {
    public Tree literalTree = new Tree();
    public Envelope2 distanceTree = new Envelope2();

    public DecoderState() {
        byte[] data = Defaults.data;
    }
}
