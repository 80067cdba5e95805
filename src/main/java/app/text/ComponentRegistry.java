package app.text;

public class ComponentRegistry {
    public PrimaryProvider primary;
    public KeyStore secondary;
    public DecoderState tertiary;
    public SessionHolder quaternary;
    public ConfigListener quinary;

    public ComponentRegistry() {
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = null;
        this.quinary = null;
    }
}
