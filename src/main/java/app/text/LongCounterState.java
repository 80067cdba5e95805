package app.text;

/** Per-direction counter state of FileDataSource (the fragment uses no member of it). */
public class LongCounterState {
}
