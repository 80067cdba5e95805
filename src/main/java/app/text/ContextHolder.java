package app.text;

/**
 * 컨텍스트 정보를 관리하는 클래스입니다.
 * 이 클래스는 일반 컨텍스트 정보와 태그된 컨텍스트 목록을 포함하여
 * 컨텍스트 데이터를 구조화하고 관리하는 데 사용됩니다.
 *
 */
public class ContextHolder 
{
    public GenericDef header;
    public TaggedList body;
    public ContextHolder() {
        this.header = new GenericDef();
        this.body = new TaggedList(49);
    }
}
