/*
 * Represents one node of a parsed markup tree: links to its parent, siblings and children, plus
 * its attributes, namespace declarations and accumulated text. Lookups go through locate, which
 * takes path steps from a Tokenizer one at a time and recurses into the matched child until the
 * tokens run out or a step finds nothing. A step may be ".", "..", or a name with an optional
 * namespace prefix and a bracketed predicate that selects by position, by attribute, or by
 * counting back from the last child. Names match case-insensitively; attribute names and values
 * match exactly.
 */
package app.text;

import java.util.Vector;

public class Element2 extends Attribute2 {
    public Element2 parent, previousSibling, nextSibling, firstChild, lastChild;
    public int childCount, depth, index;
    /**
     * Holds XmlAttribute entries, which hasAttribute scans in order.
     */
    public Vector attributes = new Vector<>();
    /**
     * Holds NamedItem entries declared on this node; resolveNamespace falls back to the parents
     * for anything not found here.
     */
    public Vector namespaces = new Vector<>();
    public StringBuilder text;
    /**
     * Built on the first positional lookup with an empty name, then reused for later ones.
     */
    public Vector<Element2> childCache;
    public TextParts info = new TextParts();

    /**
     * An empty name or "*" matches any node. Otherwise the name must equal info.fourth or
     * info.first, or info.third joined to info.first by a single "/". For example, third "urn:a"
     * and first "b" give "urn:a/b".
     */
    public boolean matchesName(String name) {
        if ((name.length() == 0) || (name.equals("*")))
            return true;
        if (info.fourth.equalsIgnoreCase(name) || info.first.equalsIgnoreCase(name))
            return true;
        String fragment = info.first;
        if ((info.third.length() > 0) && (!info.third.endsWith("/")))
            fragment = "/" + fragment;
        return name.equalsIgnoreCase(info.third + fragment);
    }

    public String resolveNamespace(String name) {
        for (int i = 0; i < namespaces.size(); i++) {
            NamedItem item = (NamedItem)namespaces.get(i);
            if (item.key.equals(name) || item.name.equals(name))
                return item.name;
        }
        // At the root with no match this yields "", which locate treats as an unknown prefix.
        return (parent != null) ? parent.resolveNamespace(name) : "";
    }

    public Element2(Element2 parent, TextParts info, Vector attributes, Vector namespaces, int index, int depth) {
        this.parent = parent;
        this.info = info;
        this.attributes = attributes;
        this.namespaces = namespaces;
        this.depth = depth;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Element2() {
    }

    public String getPath() {
        // The path is built from the root down. A root with fourth "a" and a child "b" give
        // "/a/b".
        return ((parent != null) ? parent.getPath() : "") + "/" + info.fourth;
    }

    // Resolves the next path step from the tokenizer and continues with the remaining steps.
    public Element2 locate(Tokenizer tokenizer, boolean verifyRoot) {
        String token = tokenizer.nextToken();
        Element2 result = null;
        if (token.equals(".")) {
            result = this;
        } else if (token.equals("..")) {
            result = parent;
        } else {
            String predicate = "";
            int pos = token.indexOf("[");
            if (pos > -1) {
                int pos2 = token.indexOf("]", pos);
                predicate = token.substring(pos + 1, pos2).trim();
                token = token.substring(0, pos).trim();
            }
            pos = token.indexOf(":");
            // The prefix is replaced by its namespace URI plus "/", the same form matchesName
            // builds from info.third, so "x:item" can match a child stored under the full URI.
            if (pos != -1) {
                String nsPrefix = token.substring(0, pos).trim();
                String nsUri = resolveNamespace(nsPrefix);
                if (nsUri.length() == 0)
                    return null;
                if (!nsUri.endsWith("/"))
                    nsUri = nsUri + "/";
                token = nsUri + token.substring(pos + 1).trim();
            }
            // With verifyRoot set, the first step names this node itself rather than a child, so
            // it is checked here and result is forced to this at the end.
            if (verifyRoot && (token.length() > 0) &&
                    !matchesName(token))
                return null;
            if ((predicate.length() > 0) && ((firstChild != null) || verifyRoot)) {
                if (isDigits(predicate)) {
                    int find = parseDecimal(predicate);
                    if (firstChild == null && verifyRoot) {
                        if (find != 1)
                            return null;
                    } else {
                        // Positions are 1-based and bounded by childCount. With a name, the loop
                        // below returns null when fewer children match: [3] over children a, b, a
                        // with name "a" runs off the end.
                        if (find < 1 || find > childCount)
                            return null;
                        if (!verifyRoot) {
                            if (token.length() == 0) {
                                // A bare positional step such as "[2]" ignores names and indexes
                                // the cached child list directly, at find - 1.
                                if (childCache == null) {
                                    childCache = new Vector<>(childCount);
                                    Element2 child;
                                    for (child = firstChild; child != null; child = child.nextSibling)
                                        childCache.add(child);
                                }
                                result = childCache.get(find - 1);
                            } else {
                                Element2 element2;
                                for (element2 = firstChild; element2 != null; element2 = element2.nextSibling) {
                                    if (element2.matchesName(token))
                                        find--;
                                    if (find == 0)
                                        break;
                                }
                                result = element2;
                            }
                        } else if (find != 1) {
                            return null;
                        }
                    }
                } else if (predicate.startsWith("@")) {
                    int pos2 = predicate.indexOf("=", 1);
                    String attributeName = "", attributeValue = null;
                    // Splits "@name=value" and strips repeated quotes from both ends, so @id='x'
                    // gives name "id" and value "x". Without "=", the value stays null and only
                    // the attribute's presence is tested.
                    if (pos2 > 1) {
                        attributeName = predicate.substring(1, pos2).trim();
                        char quote;
                        pos = pos2 + 1;
                        pos2 = predicate.length() - 1;
                        quote = predicate.charAt(pos2);
                        if (quote == '"' || quote == '\'')
                            while (predicate.charAt(pos) == quote)
                                pos++;
                        quote = predicate.charAt(pos2);
                        if (quote == '"' || quote == '\'')
                            while (predicate.charAt(pos2) == quote)
                                pos2--;
                        attributeValue = predicate.substring(pos, pos2 + 1).trim();
                    } else {
                        attributeName = predicate.substring(1).trim();
                    }
                    if (!verifyRoot) {
                        Element2 element2 = firstChild;
                        while (element2 != null) {
                            if (element2.matchesName(token) && element2.hasAttribute(attributeName, attributeValue))
                                break;
                            element2 = element2.nextSibling;
                        }
                        result = element2;
                    } else if (!hasAttribute(attributeName, attributeValue)) {
                        return null;
                    }
                } else {
                    if (!predicate.startsWith(StringDecoder.decode("", 0, 6, 88)))
                        return null;
                    // An optional "-n" counts back n matches from the last child, so "-1" selects
                    // the second-to-last matching child. A bare trailing "-" leaves an empty
                    // string, which isDigits accepts and parseDecimal reads as 0.
                    pos = predicate.indexOf("-");
                    int delta = 0;
                    if (pos > -1) {
                        predicate = predicate.substring(pos + 1).trim();
                        if (!isDigits(predicate))
                            return null;
                        delta = parseDecimal(predicate);
                    }
                    Element2 element2 = lastChild;
                    while (element2 != null) {
                        if (element2.matchesName(token)) {
                            if (delta == 0)
                                break;
                            delta--;
                        }
                        element2 = element2.previousSibling;
                    }
                    result = element2;
                }
            } else if (!verifyRoot) {
                Element2 element2 = firstChild;
                while (element2 != null && !element2.matchesName(token))
                    element2 = element2.nextSibling;
                result = element2;
            }
        }
        if (verifyRoot)
            result = this;
        // Recursion goes on only while tokens remain and this step found a node, so a null from
        // any step becomes the overall result.
        return (tokenizer.hasMoreTokens() && result != null) ? result.locate(tokenizer, false) : result;
    }

    /**
     * Subtracts the code of '0' from each character and expects isDigits to have passed first.
     * Values past the int range wrap silently.
     */
    public static int parseDecimal(String decimal) {
        int result = 0;
        for (int i = 0; i < decimal.length(); i++)
            result = result * 10 + decimal.charAt(i) - 48;
        return result;
    }

    /**
     * An empty string counts as all digits.
     */
    public static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * A "prefix:name" argument must match both the attribute's prefix and its local name. A null
     * value matches any value.
     */
    public boolean hasAttribute(String name, String value) {
        String prefix = "";
        int pos = name.indexOf(":");
        if (pos >= 0) {
            prefix = name.substring(0, pos);
            name = name.substring(pos + 1);
        }
        for (int i = 0; i < attributes.size(); i++) {
            XmlAttribute attr = (XmlAttribute)attributes.elementAt(i);
            if ((prefix.length() <= 0 || attr.prefix.equals(prefix)) && attr.localName
                    .equals(name) && (value == null || attr.value.equals(value)))
                return true;
        }
        return false;
    }

    /**
     * Follows i links from firstChild, so it returns the zero-based i-th child, or null when there
     * are fewer children.
     */
    public Element2 getSibling(int i) {
        Element2 sibling = firstChild;
        while (i-- > 0 && sibling != null)
            sibling = sibling.nextSibling;
        return sibling;
    }

    /**
     * The builder is created on the first append, so a node that never received text keeps text
     * null.
     */
    public void appendText(String value) {
        if (text == null)
            text = new StringBuilder();
        text.append(value);
    }

    public String getText() {
        return (text == null) ? "" : text.toString();
    }
}
