package app.text;

/** An item of a SET OF or SEQUENCE OF read by a {@link ChunkReader}. */
public class ChunkItem extends Header2 {
}
