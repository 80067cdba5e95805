package app.text;

import java.util.ArrayList;

/** A list of {@link NamedValue} entries. */
public class ObjectList extends ArrayList<Object> {
}
