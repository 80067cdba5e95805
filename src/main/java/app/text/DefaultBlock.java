/*
 * Declares a subtype of ObjectIdentifier that adds no members, so it behaves exactly as its
 * parent.
 */
package app.text;

public class DefaultBlock extends ObjectIdentifier {
}
