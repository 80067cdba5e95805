/*
 * Carries three long values as a message of type 4: write emits a one-byte tag 4 and then the
 * three longs, while read takes only the three longs, so read expects the stream to be positioned
 * just after that tag.
 */
package nts;

import app.text.*;

public class TripleValue extends Message2 {

    public TripleValue(long a1, long a2, long a3) {
        type = 4;
        firstValue = a1;
        secondValue = a2;
        thirdValue = a3;
    }

    /**
     * Leaves all three values at zero until read fills them.
     */
    public TripleValue() {
        type = 4;
    }



    @Override
    public String toString(){
        return  StringDecoder.decode("",59,25,29) + firstValue + StringDecoder.decode("",84,16,88) + secondValue + StringDecoder.decode("",100,13,18) + thirdValue + "";
    }



    @Override
    public void read(DataStream dataStream) {
        // The read order must match the write order, first to third.
        firstValue = dataStream.readLong((int[]) null);
        secondValue = dataStream.readLong((int[]) null);
        thirdValue = dataStream.readLong((int[]) null);
    }


    @Override
    public void write(DataStream dataStream) {
        // This tag equals the type set in both constructors.
        dataStream.writeByte((byte)4);
        dataStream.writeLong(firstValue);
        dataStream.writeLong(secondValue);
        dataStream.writeLong(thirdValue);
    }


    public long firstValue;

    public long secondValue;

    public long thirdValue;

}
