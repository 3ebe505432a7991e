// Stand-in for the game's server and its client, kept in memory for this account: sign-in, save
// slots, scores, coins and top-up orders, and the latest version with its APK address.
package iptvNet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.me.JSONException;

public class NetHander {
	public static String version, account, platformId, adAccount;
	public static String myOrderCode = "";
	public static volatile boolean isRrchargeEnd;
	public static boolean isAutoTopup;
	private static String sign;

	private boolean online;
	private String[] slots = { "", "", "", "", "", "" };
	private int[] scores = new int[2];
	private int balance;
	private Set<String> credited = new HashSet<String>();

	/** Makes the signature that requests of this run carry. */
	public static void getSign() {
		sign = UUID.randomUUID().toString();
	}

	/** Opens the session; refused without a signature or an account. */
	public void loginGame() throws IptvNetException, JSONException {
		if (sign == null || account == null || account.equals("")) {
			throw new IptvNetException("login refused");
		}
		online = true;
	}

	public void logout() throws JSONException {
		online = false;
	}

	private void check() throws IptvNetException {
		if (!online) {
			throw new IptvNetException("not logged in");
		}
	}

	public String getAccount() throws JSONException {
		return account;
	}

	/**
	 * "" while the running version is the latest, else the APK address. Both come from the
	 * settings iptvNet.latestVersion and iptvNet.apkUrl, empty unless a run sets them.
	 */
	public String getVersion(String current) throws JSONException {
		String latest = System.getProperty("iptvNet.latestVersion", "");
		if (latest.equals("") || !newer(latest, current)) {
			return "";
		}
		return System.getProperty("iptvNet.apkUrl", "");
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	/** "" for a slot never saved. */
	public String getGameData(int slot) throws IptvNetException {
		check();
		return slots[slot];
	}

	public void saveGameData(String json, int slot) throws IptvNetException {
		check();
		slots[slot] = json;
	}

	public int getMyScore(int slot) throws IptvNetException, JSONException {
		check();
		return scores[slot];
	}

	public void saveScore(int score, int slot) throws IptvNetException, JSONException {
		check();
		scores[slot] = score;
	}

	public int getBalance() throws JSONException, IptvNetException {
		check();
		return balance;
	}

	/** Takes the coins only when the balance covers them, and answers whether it did. */
	public boolean consumeMoney(int coins, String wareName) throws JSONException {
		if (!online || coins > balance) {
			return false;
		}
		balance -= coins;
		return true;
	}

	/** Opens an order for money coins; its code goes to myOrderCode. */
	public void beginTopup(String oldOrderCode, int money) {
		myOrderCode = UUID.randomUUID().toString();
		isRrchargeEnd = false;
	}

	/** Credits a successful order of myOrderCode once; money 0 credits nothing. */
	public void resultTopup(String extra, int money, boolean ok, String error) {
		if (ok && money > 0 && credited.add(myOrderCode)) {
			balance += money;
		}
	}
}
