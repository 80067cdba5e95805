/*
 * Connection parameters: the strings start empty, proxy starts null and enabled starts false.
 */
package app.text;

public class ConnectionSettings {
    public String host = "";
    public String user = "";
    public String password = "";
    public String domain = "";
    public String token = "";
    public Item proxy = null;
    public boolean enabled = false;
}
