/*
 * Public holder for one field set and four mix components, each created when the object is built.
 */
package app.text;

public class MixState {

    public FieldSet fieldsA = new FieldSet();
    public MixComponent fieldsB = new MixComponent();
    public MixComponent fieldsC = new MixComponent();
    public MixComponent fieldsD = new MixComponent();
    public MixComponent fieldsE = new MixComponent();
}
