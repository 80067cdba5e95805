package app.text;

public class ConfigEntry extends Attribute2 {
	public Header2 keyName = new Header2();
	public Header2 keyValue = new Header2();
	public Header2 keyAlgorithm = new Header2();
	public boolean enabled = false;
	public ConfigEntry(){}
	public ConfigEntry(String keyName, String keyValue, boolean enabled, String keyAlgorithm){
		this.keyName.set(keyName);
		this.keyValue.set(keyValue);
		this.keyAlgorithm.set(keyAlgorithm);
		this.enabled = enabled;
	}
}
