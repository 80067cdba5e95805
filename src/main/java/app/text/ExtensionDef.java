package app.text;

/** Marks which alternative was read; it holds nothing. */
public class ExtensionDef {
}
