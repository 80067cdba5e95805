/*
 * Holds one XML attribute as a local name, namespace URI, prefix and value, with all four
 * defaulting to empty strings in the no-argument constructor. equals accepts either a qualified or
 * plain name string, or another XmlAttribute. toString renders the attribute as
 * prefix:name="value".
 */
package app.text;

public class XmlAttribute extends Attribute2 {
    public String localName = null;
    public String namespaceUri = null;
    public String prefix = null;
    public String value = null;

    public XmlAttribute(String localName, String namespace, String prefix, String value) {
        this.localName = localName;
        this.namespaceUri = namespace;
        this.prefix = prefix;
        this.value = value;
    }

    public XmlAttribute() {
        this.localName = "";
        this.namespaceUri = "";
        this.prefix = "";
        this.value = "";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object ob) {
        if (ob instanceof String) {
            String name = (String) ob;

            // A name with a colon after its first character is matched as prefix:localName, so
            // "x:id" equals an attribute with prefix "x" and local name "id". Otherwise only the
            // local name is compared.
            return (name.indexOf(":") > 0)
            ? name.equals(this.prefix + ":" + this.localName)
            : name.equals(this.localName);
        } else if (ob instanceof XmlAttribute) {
            XmlAttribute attr = (XmlAttribute) ob;

            // Two attributes are equal when both namespace and local name match; the prefix and
            // value are ignored.
            return (this.namespaceUri.equals(attr.namespaceUri)
             && this.localName.equals(attr.localName));
        } else {
            return super.equals(ob);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();

        if (this.prefix.length() > 0) {
            b.append(this.prefix + ":");
        }

        // Character 39 is the apostrophe, chosen when the value contains a double quote. For
        // example, say "hi" renders as a='say "hi"'.
        char quote = (this.value.indexOf("\"") >= 0) ? (char) 39 : '"';

        b.append(this.localName + "=" + quote + this.value + quote);

        return b.toString();
    }
}
