/*
 * Node with type code 1 whose text form gives its item count and then its items.
 */
package app.text;

public class ArrayDescriptor extends BaseNode
{
    public ArrayDescriptor()
    {
        type = 1L;
    }

    @Override
    public String toString()
    {
        // Decoded labels come before the item count and before the items as rendered by
        // StringUtil.arrayToString.
        String s = StringDecoder.decode("", 874, 23, 103) + items.length
                + StringDecoder.decode("", 897, 23, 10) + StringUtil.arrayToString(items) + "";
        return "" + s;
    }
}
