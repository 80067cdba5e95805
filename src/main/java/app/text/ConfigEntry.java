/*
 * Holds one named key entry: name, value and algorithm as TextValue holders plus an enabled flag,
 * all filled by the four-argument constructor.
 */
package app.text;

public class ConfigEntry extends Attribute2 {
	public TextValue keyName = new TextValue();
	public TextValue keyValue = new TextValue();
	public TextValue keyAlgorithm = new TextValue();
	public boolean enabled = false;
	public ConfigEntry(){}
	public ConfigEntry(String keyName, String keyValue, boolean enabled, String keyAlgorithm){
		this.keyName.set(keyName);
		this.keyValue.set(keyValue);
		this.keyAlgorithm.set(keyAlgorithm);
		this.enabled = enabled;
	}
}
