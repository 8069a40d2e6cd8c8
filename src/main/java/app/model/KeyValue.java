/*
 * Mutable string pair; the no-argument constructor leaves both fields as empty strings.
 */
package app.model;

public class KeyValue {

	public String key = "";

	public String value = "";

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public KeyValue() {
	}
}
