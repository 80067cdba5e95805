package app.text;

/**
 * HmacBase 클래스를 상속받는 메시지 클래스입니다.
 * 
 */
public class EncodedMessage extends HmacBase {
    public EncodedMessage(byte[] t) throws DataException {
        super(ErrorTexts.errorText2(0, 6, 75), t);
    }
}
