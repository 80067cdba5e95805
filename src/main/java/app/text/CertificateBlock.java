package app.text;

public class CertificateBlock extends HmacBase {
  public CertificateBlock(byte[] data) throws DataException {
    super(ErrorTexts.errorText7(0, 6, 60), data);
  }
}
