/*
 * Renders the node's data array as text: decoded labels, the array's length, then its elements.
 */
package app.text;

public class ArrayDump extends BaseNode {
    public ArrayDump() {
        count = 0L;
    }

    @Override
    public String toString() {
        // Reading data.length throws NullPointerException when data is null.
        String s = StringDecoder.decode("",843,20,34) +
                data.length +
                StringDecoder.decode("",863,11,9) +
                StringUtils2.arrayToString(data) +
                "";
        return "" + s;
    }
}
