/*
 * Adapts an Iterator to a loop in which advance stores the next element in current, returning
 * false at the end without changing current.
 */
package app.text;

import java.util.Iterator;

/** Wraps an iterator with accessor methods. */
public class IteratorCursor {
    public Iterator iterator = null;

    public Object current = null;

    public IteratorCursor(Iterator value) {
        iterator = value;
    }

    public boolean advance() {
        if (!iterator.hasNext()) {
            return false;
        }
        current = iterator.next();
        return true;
    }
}
