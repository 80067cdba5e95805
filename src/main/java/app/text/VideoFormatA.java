package app.text;

/** A cipher spec OptionsConfigurer picks by a hidden name, with a message length limit; its cipher is not shown. */
public class VideoFormatA extends ConfigTarget {
  /**
   * Zero until assigned. This class itself enforces no limit.
   */
  public long sizeLimit;
}
