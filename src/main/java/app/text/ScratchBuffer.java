package app.text;

/** Scratch buffer slot of BufferHolder (the fragment uses no member of it). */
public class ScratchBuffer {
}
