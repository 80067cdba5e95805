/*
 * A separate packet type that inherits all of its behaviour from PacketBase.
 */
package app.text;

public class TrailerPacket extends PacketBase{}
