// Stand-in for the J2ME JSON library's object, handed on to Android's org.json.
package org.json.me;

public class JSONObject {
	final org.json.JSONObject o;

	public JSONObject() {
		o = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		if (source == null) {
			throw new JSONException("null source");
		}
		try {
			o = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return o.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/** Numbers and nested objects come back as their JSON text. */
	public String getString(String key) throws JSONException {
		try {
			return o.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject put(String key, int value) throws JSONException {
		try {
			o.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public JSONObject put(String key, String value) throws JSONException {
		try {
			o.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public String toString() {
		return o.toString();
	}
}
