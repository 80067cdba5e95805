package app.text;

/**
 * 두 부분으로 구성된 텍스트 정보를 표현하는 클래스입니다.
 * 이 클래스는 텍스트의 첫 번째 부분과 두 번째 부분, 그리고 플래그와 수준 값을 포함하고 있습니다.
 * 
 */
public class TwoPartText extends Attribute2 {
    public TextValue first = new TextValue();
    public TextValue second = new TextValue();
    public int flags;
    public int level;
    public TwoPartText() {
        this.flags = 0;
        this.level = 2;
    }
    public String getSecondText() {
        return this.second.text.toString();
    }
    public String getFirstText() {
        return this.first.text.toString();
    }

    public TwoPartText(String text1, String text2, int depth, int flags) {
        first.setText(text1);
        second.setText(text2);
        this.flags = flags;
        this.level = depth;
    }
}
