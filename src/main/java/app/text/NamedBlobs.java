/*
 * Holds a label with a list of byte arrays; toString returns only the label.
 */
package app.text;

import java.util.Vector;

public class NamedBlobs {
    public String label;
    public Vector<byte[]> blobs;
    public NamedBlobs() {
        this.label = "";
        this.blobs = new Vector<>();
    }
    @Override
    public String toString() {
        return this.label;
    }
}
