/*
 * Holds three Component values; the no-argument constructor fills each with a new Component, and
 * the other stores the given ones.
 */
package app.text;

public class ObjectTriple {
  public Component first;
  public Component second;
  public Component third;

  public ObjectTriple() {
    first = new Component();
    second = new Component();
    third = new Component();
  }

  public ObjectTriple(Component first, Component second, Component third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
