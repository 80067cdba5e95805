/*
 * Builds a canonical Huffman lookup table from per-symbol code lengths (0 to 15, where 0 means
 * unused), then decodes symbols from a BitReader. The first 512 entries are indexed by the next 9
 * input bits. A code of 9 bits or fewer is stored there as (symbol << 4) | length. A longer code's
 * 9-bit prefix holds (-base << 4) | width instead, pointing to a sub-table placed after index 512.
 * The constructor calls build, which throws CodeException for out-of-range lengths or when the
 * code sum leaves nonzero low 15 bits.
 */
package app.text;

public class HuffmanDecoder {
    public short[] table;

    public HuffmanDecoder(byte[] csarray) throws CodeException {
        build(csarray);
    }

    public final void build(byte[] csarray) throws CodeException {
        int tmpcode                                              = 0;
        int mw                                                   = 512;
        int nc                                                   = 0;
        int len                                                  = 1;
        int[] bl_count                                           = new int[16];

        for (int i = 0; i < 16; i++) {
            bl_count[i] = 0;
        }

        int[] next_code = new int[16];

        for (int i = 0; i < 16; i++) {
            next_code[i] = 0;
        }

        for (int i = 0; i < csarray.length; i++) {
            len = csarray[i];

            if (len < 0 || len > 15) {
                throw new CodeException(null, 101, Messages.get("", 0, 26, 34));
            }

            if (len > 0) {
                bl_count[len]++;
            }
        }

        // Codes are laid out left-aligned in 16 bits, so next_code[j] is the first code of length
        // j and each length-j code adds 1 << (16 - j) to nc.
        for (int j = 1; j <= 15; j++) {
            next_code[j] = nc;

            int maxi = bl_count[j];

            int r    = 16 - j;

            nc += maxi << r;

            // For lengths of 10 and over, the difference between the masked 9-bit prefixes counts
            // new prefixes. Shifting right by 16 - j scales that count by 2^(j-9), the sub-table
            // size, so mw ends as 512 plus all sub-table entries.
            if (j >= 10) {
                maxi = nc & 0x1ff80;
                tmpcode =      next_code[j] & 0x1ff80;

                mw += (maxi - tmpcode) >> r;
            }
        }

        if ((nc & 0x7fff) != 0) {
            throw new CodeException(null, 101, Messages.get("", 0, 26, 34));
        }
        // This table contains all information for fast decoding huff code
        this.table = new short[mw];

        int counter     = 512;
        int maxi        = 0;

        // Second loop: create table for long codes of length >= 10
        int nextcode    = nc;
        // Walking from 15 down means a prefix shared by several lengths is first claimed by its
        // longest code, so its sub-table is wide enough. The next length's range stops below that
        // prefix.
        for (len = 15; len >= 10; len--) {
            int mi       = nextcode & 0x1ff80;

            nextcode -= bl_count[len] << (16 - len);

            maxi      = nextcode & 0x1ff80;

            for (int i = maxi; i < mi; i += 128) {
                // Each prefix entry stores its sub-table base, negated, plus the width len.
                // counter then moves past 2^(len-9) slots, for example 64 slots for len 15.
                this.table[BitUtils.reverse(i)] = (short) ((-counter << 4) | len);

                counter         = counter + (1 << (len - 9));
            }
        }

        for (int ii = 0; ii < csarray.length; ii++) {
            len = csarray[ii];

            if (len == 0) {

                continue;
            }

            // Codes are handed out in symbol order within each length, which makes the code
            // canonical; reversing the left-aligned code puts its first bit in the lowest
            // position.
            nextcode        = next_code[len];
            maxi             = BitUtils.reverse(nextcode);
            next_code[len]  = nextcode + (1 << (16 - len));

            if (len <= 9) {
                int i = maxi;
                do {
                    // A short code fills every index that shares its low len bits. For example, a
                    // 3-bit code occupies 512 / 8 = 64 slots.
                    this.table[i] = (short) ((ii << 4) | len);
                    i += (1 << len);
                } while (i < 512);
            } else {
                int h            = this.table[maxi & 0x1ff];
                int thisbits     = h & 15;
                int next_maxi    = 1 << thisbits;
                int base_h       = -(h >> 4);

                int i = maxi;
                do {
                    // The OR acts as an addition because sub-tables are allocated largest first
                    // from 512, so each base is a multiple of its own size. i >> 9 selects the
                    // bits after the 9-bit prefix.
                    int index     = base_h | (i >> 9);

                    table[index]  = (short) ((ii << 4) | len);
                    i += (1 << len);
                } while (i < next_maxi);
            }
        }
    }

    public int decode(BitReader hdbs) {
        int maxi;
        int thisbits;
        int resLen;
        int found;
        int symbolbits;
        // A negative result is handled as fewer than 9 bits being available and goes to the else
        // branch.
        int lookahead   = hdbs.peekBits(9);

        if (lookahead >= 0) {
            found = table[lookahead];

            if (found >= 0) {   //Short codes
                thisbits     = found & 15;

                hdbs.skipBits(thisbits);

                resLen = (found >> 4);

                return resLen;
            } else {    // Long code

                /**
                 * This is how we determine the amount of bits to roll back
                 * for long codes.
                 */
                thisbits  = found & 15;
                maxi      = -(found >> 4);
                // Peeks the full sub-table width recorded in the prefix entry.
                lookahead = hdbs.peekBits(thisbits);

                if (lookahead >= 0) {   // Long codes end at first block, easy case
                    found = table[maxi | (lookahead >> 9)];

                    symbolbits = found & 15;

                    hdbs.skipBits(symbolbits);

                    resLen = (found >> 4);

                    return resLen;
                } else {    // Long codes stretch past first block

                    // Map whatever is left in block into decoder table
                    symbolbits = hdbs.availableBits;
                    lookahead = hdbs.peekBits(symbolbits);
                    found = table[maxi | (lookahead >> 9)];
                    thisbits = found & 15;

                    // Returns -1 when the code is longer than the bits left, without consuming
                    // any.
                    if (thisbits > symbolbits)
                        return -1;

                    // Consume the bits from the table and return the symbol
                    hdbs.skipBits(thisbits);

                    resLen = found >> 4;

                    return resLen;
                }
            }
        }
        else {
            /**
             * If reached here, we were maybe not full block long. Try
             * to map code using the few remaining bits.
             */
            symbolbits     = hdbs.availableBits;
            lookahead      = hdbs.peekBits(symbolbits);
            found          = table[lookahead];
            thisbits       = found & 15;

            // Only short-code entries can be resolved from a partial lookahead; -1 tells the
            // caller more input is needed.
            if ((thisbits <= symbolbits) && (found >= 0)) {
                hdbs.skipBits(thisbits);

                resLen = (found >> 4);

                return resLen;
            }

            // We have not enough bits to decode a symbol
            return -1;
        }
    }
}
