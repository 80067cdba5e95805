/*
 * Declares a subclass of FixedField that adds no members of its own.
 */
package app.text;

public class ExtendedSettings extends FixedField
{
}
