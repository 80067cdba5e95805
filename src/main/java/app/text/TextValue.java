package app.text;

/** A text value that can be set and read back as text or as a number. */
public class TextValue {
    public StringBuilder text = new StringBuilder();

    public void set(String value) {
        // Clearing first makes set replace, never append. Null leaves the text empty.
        text.setLength(0);
        if (value != null) {
            text.append(value);
        }
    }

    public void setValue(String value) {
        set(value);
    }

    public void setText(String value) {
        set(value);
    }

    public long longValue() {
        // Surrounding whitespace is trimmed. Empty or non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(text.toString().trim());
    }

    public int intValue() {
        return Integer.parseInt(text.toString().trim());
    }

    public int getInt() {
        return intValue();
    }
}
