/*
 * Data holder pairing a certificate list, null at first, with a timestamp and a description.
 */
package app.text;

import java.util.Vector;

public class CertificateBundle {
    public Vector<Certificate> certificates = null;
    public long lastModified = 0;
    public String description = "";
}
