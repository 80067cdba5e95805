package app.text;

/** A cipher spec OptionsConfigurer picks by a hidden name, with a tag length of 8, 12 or 20; its cipher is not shown. */
public class ContainerFormat extends ConfigTarget {
  /**
   * Zero until whoever picks this spec sets it.
   */
  public int tagLength;
}
