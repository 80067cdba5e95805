/*
 * Holds four strings; the no-argument constructor sets all of them to empty text.
 */
package app.text;

public class TextParts {
  public String first;
  public String second;
  public String third;
  public String fourth;

  public TextParts() {
    this.first = "";
    this.second = "";
    this.third = "";
    this.fourth = "";
  }

  /**
   * A single value fills first and fourth, leaving second and third empty.
   */
  public TextParts(String value) {
    this.first = value;
    this.second = "";
    this.third = "";
    this.fourth = value;
  }

  public TextParts(String value2, String value3, String value4, String value5) {
    this.first = value2;
    this.second = value3;
    this.third = value4;
    this.fourth = value5;
  }
}
