package app.text;

/** Where a {@link DeflateReader} takes its data from. */
public interface Source {
}
