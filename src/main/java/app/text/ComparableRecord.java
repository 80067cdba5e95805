/*
 * Record of two ComparableElement values and a version number, which defaults to 2, compared field
 * by field.
 */
package app.text;

public class ComparableRecord extends Attribute2 {
    public ComparableElement left = new ComparableElement();
    public ComparableElement right = new ComparableElement();
    public int version = 2;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ComparableRecord) {
            ComparableRecord rec = (ComparableRecord) o;
            // Equal only when both elements match the other record's snapshots and the versions
            // agree, so versions 2 and 3 are unequal whatever the elements hold.
            return rec.left.matches(left.snapshot()) && rec.right.matches(right.snapshot()) && rec.version == version;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
