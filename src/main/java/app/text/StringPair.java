/*
 * Attribute2 with two StringValue fields; the two-argument constructor stores value in first and
 * attr in second.
 */
package app.text;

public class StringPair extends Attribute2 {
    public StringValue first = new StringValue();
    public StringValue second;
    public StringPair() { second = new StringValue(); }
    public StringPair(String attr, String value) {
        second = new StringValue();
        second.set(attr);
        first.set(value);
    }
}
