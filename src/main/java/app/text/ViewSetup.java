/*
 * Sets up a packet whose content is an EmptyRecord, with that record's content disabled and both
 * header texts assigned.
 */
package app.text;

public class ViewSetup extends PacketBase {
    public EmptyRecord model = new EmptyRecord();

    public ViewSetup() {
        header.text = StringConstants4.label2;
        content = model;
        model.content.setEnabled(false);
        model.header.text = StringConstants4.constantText28;
    }
}
