/*
 * Settings preset to a width of 512 and a height of 136.
 */
package app.text;

public class WindowSettings extends Settings2 {
    public WindowSettings() {
        width = 512;
        height = 136;
    }
}
