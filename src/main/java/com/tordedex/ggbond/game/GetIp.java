/*
 * Resolves a host name to an IP address on a helper thread while the caller polls every 50 ms for
 * up to 100 tries, about five seconds, returning the original text if resolution fails or is still
 * running.
 */
package com.tordedex.ggbond.game;

import java.net.InetAddress;

public class GetIp implements Runnable {
	public static String ip = "";
	public static String yuming = "";

	/**
	 * 开启一个线程去获取ip地址
	 * 
	 * @return
	 */
	public String get(String url) {
		yuming = url;
		ip = yuming;
		Thread th = new Thread(this);
		th.start();

		int num = 0;
		while (ip.equals(yuming) && num < 100) {
			num++;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return ip;
	}

	@Override
	public void run() {
		try {
			ip = InetAddress.getByName(yuming).getHostAddress();
		} catch (Exception e) {
			ip = yuming;
			e.printStackTrace();
		}
	}


}
