/*
 * Mutable record of request fields: a byte buffer with offset, document-information strings, owner
 * credentials, user and host details, and an untyped Vector of items.
 */
package app.text;

import java.util.Vector;

public class Request {
    public byte[] data = Defaults.EMPTY;
    /**
     * Offset starts at zero, and every string starts empty rather than null.
     */
    public int offset=0;
    public String title = "";
    public String author = "";
    public String subject = "";
    public String keywords = "";
    public String creator = "";
    public String producer = "";
    public String creationDate = "";
    public String modDate = "";
    public String owner = "";
    public String password = "";
    public boolean enabled = false;
    public String  userName = "";
    public String host = "";
    public Vector items= new Vector();
}
