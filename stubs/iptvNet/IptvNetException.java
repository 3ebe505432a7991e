// Stand-in for the game's server client: the error a request to the server ends in.
package iptvNet;

public class IptvNetException extends Exception {
	public IptvNetException(String message) {
		super(message);
	}
}
