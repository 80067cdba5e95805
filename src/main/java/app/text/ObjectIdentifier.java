package app.text;

public class ObjectIdentifier extends Header2 {
    public String oidString;
    
    public ObjectIdentifier() {
        tag = 6;
    }

    @Override
    public void encode(ByteWriter bout) throws ProtocolException {
        bout.write(ByteWriter.toBytes(oidString), 6);
    }
    
    @Override
    public void decode() {
        int[] young = new int[255];
        
        if(length == 0) throw new ProtocolException(null, 446, Messages.lookup("", 198, 15, 26));
        int pos = 0;
        // Index 0 is left free so that the first encoded value, stored at index 1, can later be
        // split into two components without shifting the rest.
        int elpos = 1;
        int remaining = length;
        
        while(remaining > 0) {
            byte b;
            int el = 0;
            
            /* base-128 component, high bit marks continuation */
            do {
                if(remaining <= 0 || pos >= data.length) throw new ProtocolException(null, 446, Messages.lookup("", 198, 15, 26));
                b = data[pos++];
                // If any of the top seven bits are already set, the next seven-bit shift would
                // overflow an int, so such components are rejected.
                if((el & 0xFE000000) != 0) throw new ProtocolException(null, 446, Messages.lookup("", 213, 40, 110));
                // Bytes 0x81 0x00 give (1 << 7) + 0 = 128.
                el = (el << 7) + (b & 0x7F);
                remaining--;
            } while((b & 0x80) != 0);
            // At most 254 encoded values fit, because index 0 is reserved.
            if(elpos == 255) throw new ProtocolException(null, 446, Messages.lookup("", 253, 32, 97) + "" + Messages.lookup("", 285, 19, 39));
            young[elpos++] = el;
        }
        int[] oid = new int[elpos];
        System.arraycopy(young, 0, oid, 0, oid.length);
        /* split into first two components */
        int first = oid[1];
        // An encoded first value of 85 becomes components 2 and 5.
        oid[0] = first / 40;
        oid[1] = first % 40;
        
        StringBuffer sbuff = new StringBuffer();
        for(int x = 0; x < oid.length; x++) {
            // Masking with 0xffffffffL prints each component as an unsigned number.
            sbuff.append(oid[x]&0xffffffffL);
            
            if(x < oid.length - 1) sbuff.append('.');
        }
        
        oidString = sbuff.toString();
    }
}
