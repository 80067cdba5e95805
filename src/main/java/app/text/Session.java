/*
 * Holds one Envelope2, newly created for each Session.
 */
package app.text;

public class Session {
    public Envelope2 session = new Envelope2();

    // Inicializador
    public Session() {
        byte[] empty = Defaults.EMPTY;
    }
}
