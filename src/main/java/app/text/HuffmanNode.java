/*
 * Binary tree node: leaves carry a weight and a position, inner nodes sum their children's
 * weights, and writeCode records each leaf's depth.
 */
package app.text;

public class HuffmanNode {
    public HuffmanNode left;
    public HuffmanNode right;

    public int weight;
    public int position;

    public HuffmanNode(int weight, int position) {
    	
        this.weight = weight;
        this.position = position;
        this.left = null;
        this.right = null;
    }
    public HuffmanNode(HuffmanNode l, HuffmanNode r) {
        left = l;
        right = r;
        weight = l.weight + r.weight;
        position = -1;
    }

    /** Writes the depth of every leaf below this node to the leaf's position. */
    public void writeCode(byte[] output, int code) {
        // No left child marks a leaf. With code 0 at the root, a leaf two levels down gets 2.
        if (left == null) {
            output[position] = (byte)code;
        } else {
            code += 1;
            left.writeCode(output, code);
            right.writeCode(output, code);
        }
    }

}
