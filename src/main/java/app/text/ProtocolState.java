/*
 * Pairs a certificate object with an envelope object, both created along with the state.
 */
package app.text;

public class ProtocolState {

    public Certificate2 primary = new Certificate2();
    public Envelope2 secondary = new Envelope2();

    public ProtocolState() {
        byte[] empty = Defaults.empty;
    }
}
