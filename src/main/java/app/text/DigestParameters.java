package app.text;

public class DigestParameters extends ParameterSpecBase {
  public DigestParameters() {
    this.bitLength = 384;
    this.extraLength = 104;
    this.init();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    DigestParameters copy = new DigestParameters();
    this.copyTo(copy);
    return copy;
  }
}
