/*
 * Pairs a name with a string array; count is the array's length at construction.
 */
package app.text;

public class NamedStrings {
    public String name = "";
    public int count = 0;
    public String[] items = new String[0];

    public NamedStrings(String name, String[] items) {
        this.name = name;
        this.count = items.length;
        this.items = items;
    }
}
