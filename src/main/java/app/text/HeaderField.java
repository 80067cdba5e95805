package app.text;

/**
 * 이름과 값을 저장하는 필드 클래스입니다.
 * 값에는 공백으로 구분하여 내용을 덧붙일 수 있습니다.
 * 
 */
public class HeaderField extends Attribute2{
    public String name;
    public String value;

    public HeaderField() {
        this("","");
    }

    public void appendValue(String from) {
        if(this.value.length() > 0)
            this.value += " ";
        this.value += from;
    }

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
