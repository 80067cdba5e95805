/*
 * Builds small element trees by hand and checks how slash-separated paths are resolved against
 * them, including child positions and attribute filters, plus the text form of names and
 * attributes and how quoted tokens are split. The node helper links each new element after its
 * parent's last child, so creation order is sibling order.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;
import org.junit.Test;

public class TextFormatsTest {

  /**
   * The element starts with no children; with a parent it becomes firstChild when the parent has
   * none, otherwise it is linked both ways after lastChild. The last constructor argument is 0 for
   * a root and 1 otherwise.
   */
  private static Element2 node(Element2 parent, String name, XmlAttribute... attrs) {
    Vector<Object> list = new Vector<>();
    for (XmlAttribute a : attrs) list.add(a);
    Element2 e = new Element2(parent, new TextParts(name), list, new Vector<>(), 0, parent == null ? 0 : 1);
    if (parent != null) {
      if (parent.lastChild == null) parent.firstChild = e;
      else {
        parent.lastChild.nextSibling = e;
        e.previousSibling = parent.lastChild;
      }
      parent.lastChild = e;
      parent.childCount++;
    }
    return e;
  }

  @Test
  public void elementPathsAreLocated() {
    Element2 root = node(null, "order");
    Element2 first = node(root, "item");
    Element2 tagged = node(root, "item", new XmlAttribute("id", "", "", "7"));
    // The second "item" child is tagged, so the bracketed position counts from 1.
    assertSame(tagged, root.locate(new Tokenizer("order/item[2]", "/", false), true));
    assertSame(tagged, root.locate(new Tokenizer("order/item[@id='7']", "/", false), true));
    assertSame(first, root.locate(new Tokenizer("order/item", "/", false), true));
    // Only two "item" children exist, so position 3 finds nothing; a wrong first step (the next
    // assert) fails the same way.
    assertNull(root.locate(new Tokenizer("order/item[3]", "/", false), true));
    assertNull(root.locate(new Tokenizer("basket/item", "/", false), true));
    assertEquals("/order/item", tagged.getPath());
    assertEquals("item", new TextParts("item", "", "", "item").first);
    assertEquals("id=\"7\"", new XmlAttribute("id", "", "", "7").toString());
  }

  @Test
  public void anAttributeNameAloneFindsTheElementThatHasIt() {
    Element2 root = node(null, "order");
    node(root, "item");
    Element2 tagged = node(root, "item", new XmlAttribute("id", "", "", "7"));
    assertSame(tagged, root.locate(new Tokenizer("order/item[@id]", "/", false), true));
  }

  @Test
  public void aQuotedTokenEndsAtTheDelimiterAfterItsQuote() {
    Tokenizer t = new Tokenizer("order/'a/b'/item", "/", false);
    // Set before the first nextToken call, so the first token read already honours quotes.
    t.handleQuotes = true;
    assertEquals("order", t.nextToken());
    assertEquals("'a/b'", t.nextToken());
    assertEquals("item", t.nextToken());
  }
}
