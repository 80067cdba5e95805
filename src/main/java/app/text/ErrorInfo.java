package app.text;

/** Describes an error. */
public class ErrorInfo {
    public String text="";
    public int code = -1;

}
