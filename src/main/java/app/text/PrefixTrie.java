/*
 * Builds a binary tree from the parallel code and value lists in CodeTable. Each code's bits pick
 * a path from the root, where 1 goes right and any other value goes left. The node where the path
 * ends receives the character, so a bit sequence leads from the root to the character it encodes.
 */
package app.text;

public class PrefixTrie {

    public TreeNode root = new TreeNode(null, null, null);

    public PrefixTrie() {
        build();
    }

    public final void build() {
        for (int i = 0; i < CodeTable.codes.size(); i++) {
            byte[] code = (byte[]) CodeTable.codes.get(i);
            char lit = ((Character) CodeTable.values.get(i)).charValue();
            TreeNode node = root;

            // Follow the code bit by bit, creating missing nodes; the leaf holds the character
            for (int j = 0; j < code.length; j++) {
                if (code[j] == 1) {
                    if (node.right == null) {
                        node.right = new TreeNode(node, null, null);
                    }

                    node = node.right;
                } else {
                    if (node.left == null) {
                        node.left = new TreeNode(node, null, null);
                    }

                    node = node.left;
                }
            }

            // If two codes are identical, the later character replaces the earlier one on the same
            // node.
            node.value = lit;
        }
    }
}
