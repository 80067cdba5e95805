/*
 * Subclass of PacketBase that adds no fields or behavior of its own.
 */
package app.text;

public class BaseEmptyWrapper extends PacketBase {}
