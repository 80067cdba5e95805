/*
 * Builds a binary min-heap of HuffmanNode weights from a count table, skipping zero entries, so
 * that repeated extractMin calls return nodes in ascending weight. The array capacity n must be at
 * least the number of nonzero entries.
 */
package app.text;

public class MinHeap {
    public int size = 0;
    public HuffmanNode[] array;

    public MinHeap(short[] ar, int n) throws CodeException {
        array = new HuffmanNode[n];
        size = 0;

        for (int i = 0; i < ar.length; ++i) {
            if (ar[i] != 0) {   // Don't try to process unused codes
                array[size++] = new HuffmanNode(ar[i], i);
            }
        }
        // Fewer than two nonzero entries fail with alert code 132.
        if (size < 2) throw new CodeException(132, LabelTable.lookup(0, 23, 74));

        // Heapifies bottom-up from the last parent; with size 5, for example, it sifts index 1 and
        // then index 0.
        for (int i = size / 2 - 1; i >= 0; --i) siftDown(i);
    }

    public final void siftDown(int i) {
        int l = 2 * i + 1;
        int r = 2 * i + 2;
        // A missing child gets weight 50000000, so it is never chosen over a real node of lower
        // weight.
        int lw = l < size ? array[l].weight : 50000000;
        int rw = r < size ? array[r].weight : 50000000;
        int small = lw < array[i].weight ? l : i;
        if (rw < array[small].weight) small = r;
        if (small != i) {
            HuffmanNode temp = array[i];
            array[i] = array[small];
            array[small] = temp;
            siftDown(small);
        }
    }

    public HuffmanNode extractMin() throws CodeException {
        if (size < 1)
            throw new CodeException(null, 199, Messages.lookup("", 23, 31, 51));
        HuffmanNode min = array[0];
        // Moves the last node to the root and sifts it down, shrinking size by one.
        array[0] = array[--size];
        siftDown(0);
        return min;
    }
}
