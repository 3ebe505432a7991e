package com.tordedex.ggbond.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GetIpTest {

	@Test
	public void aNameResolvesToItsAddressOrStaysAsItIs() {
		assertEquals("127.0.0.1", new GetIp().get("localhost"));
		assertEquals("no-such-host.invalid", new GetIp().get("no-such-host.invalid"));
	}
}
