package app.text;

public class TreeNode {
  public TreeNode left = null;
  public TreeNode right = null;
  public char value;

  public TreeNode(TreeNode first, TreeNode second, TreeNode third) {}
}
