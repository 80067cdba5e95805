/*
 * Stores a query's deadline, offset and page size, and converts them to and from the node's data
 * bytes as pairs of longs, a tag (6, 1 or 7) followed by its value. writeFields emits a pair only
 * for a set value, and readFields restores fields from whichever tags appear.
 */
package app.text;

public class PageQuery extends BaseNode {

    /**
     * Only non-negative values are written, so -1 means unset.
     */
    public long deadline = -1L; // (6) 
    public long offset = 0L; // (1) 
    /**
     * Zero or negative values are not written, so reading leaves the previous value, such as 10.
     */
    public long pageSize = 10L; // (7) 

    public PageQuery() {
        typeId = 4L; // 页面请求
    }

    @Override
    public String toString() {
        // Uses the current data length, which this method does not recompute.
        String s = StringDecoder.decode("", 956, 24, 63) + data.length + StringDecoder.decode("", 980, 23, 86) + deadline + StringDecoder.decode("", 1003, 3, 111);
        String s1 = StringDecoder.decode("", 1006, 22, 107) + offset + StringDecoder.decode("", 1028, 26, 2) + pageSize + "";
        return s + s1;
    }

    @Override
    public void readFields() {
        DataStream dataInputStream = new DataStream(data);
        // Each pass reads a tag, then the value for a known tag.
        while (dataInputStream.size() > 0) {
            long l1 = dataInputStream.readLong((int[]) null);
            if (l1 == 6L) {
                deadline = dataInputStream.readLong((int[]) null);
            } else if (l1 == 1L) {
                offset = dataInputStream.readLong((int[]) null);
            } else if (l1 == 7L) {
                pageSize = dataInputStream.readLong((int[]) null);
            }
        }
    }

    @Override
    public void writeFields() {
        DataStream dataOutputStream = new DataStream();
        if (deadline >= 0L) {
            dataOutputStream.writeLong(6L);
            dataOutputStream.writeLong(deadline);
        }
        if (offset > 0L) {
            dataOutputStream.writeLong(1L);
            dataOutputStream.writeLong(offset);
        }
        if (pageSize > 0L) {
            dataOutputStream.writeLong(7L);
            dataOutputStream.writeLong(pageSize);
        }
        // Replaces the data bytes with only the pairs written above.
        setData(dataOutputStream.toByteArray());
    }
}
