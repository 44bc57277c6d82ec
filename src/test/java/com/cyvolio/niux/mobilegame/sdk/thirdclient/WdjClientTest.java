/*
 * Checks that WdjClient.bindAccount sends the customer id and user name to the binding path as
 * outUserId and outUsername. It also checks how the JSON answer is read back: loginStatus becomes
 * code, sign becomes customerKey, and the customer id passed in is echoed as customerId.
 */
package com.cyvolio.niux.mobilegame.sdk.thirdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvolio.niux.mobilegame.sdk.ProxyServer;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WdjClientTest {

	@Rule
	public ProxyServer proxy = new ProxyServer();

	@Test
	public void bindAccountAsksBindServer() throws Exception {
		proxy.server.enqueue(new MockResponse().setBody("{\"loginStatus\":0,\"sign\":\"w7\"}"));
		Map<String, String> result = WdjClient.bindAccount("c9", "alice");
		assertEquals("0", result.get("code"));
		assertEquals("c9", result.get("customerId"));
		assertEquals("w7", result.get("customerKey"));
		HttpUrl url = proxy.takeUrl();
		assertEquals("/cps/account/binding", url.encodedPath());
		assertEquals("alice", url.queryParameter("outUsername"));
		assertEquals("c9", url.queryParameter("outUserId"));

		// A nonzero status is still returned as code, but no customerKey is added.
		proxy.server.enqueue(new MockResponse().setBody("{\"loginStatus\":4}"));
		result = WdjClient.bindAccount("c9", "alice");
		assertEquals("4", result.get("code"));
		assertFalse(result.containsKey("customerKey"));
	}
}
