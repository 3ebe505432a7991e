// Stand-in for the J2ME JSON library's array, handed on to Android's org.json.
package org.json.me;

public class JSONArray {
	private final org.json.JSONArray a;

	public JSONArray() {
		a = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException {
		if (source == null) {
			throw new JSONException("null source");
		}
		try {
			a = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int length() {
		return a.length();
	}

	/** Numbers and nested objects come back as their JSON text. */
	public String getString(int index) throws JSONException {
		try {
			return a.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray put(int value) {
		a.put(value);
		return this;
	}

	/** The object is nested, not its text. */
	public JSONArray put(JSONObject value) {
		a.put(value.o);
		return this;
	}

	public String toString() {
		return a.toString();
	}
}
