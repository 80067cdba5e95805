package app.text;

/** The identity transform: a filter stream that passes its content through unchanged. */
public class NoPadding {
}
