// Stand-in for the J2ME JSON library: its checked error, raised for bad or missing JSON.
package org.json.me;

public class JSONException extends Exception {
	public JSONException(String message) {
		super(message);
	}
}
