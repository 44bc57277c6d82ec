/*
 * Tests LoginClient against queued mock answers reached through the ProxyServer rule. It checks
 * both what the client reads from Set-Cookie headers or bodies and what it sends. Each call takes
 * the next queued answer, so answers are queued in call order. Shutting the server down mid-test
 * turns later calls into connection failures. The asserts expect these to give code "99" or empty
 * strings rather than exceptions.
 */
package com.cyvolio.niux.mobilegame.sdk.thirdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cyvolio.niux.mobilegame.sdk.ProxyServer;

import java.awt.image.BufferedImage;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginClientTest {

	@Rule
	public ProxyServer proxy = new ProxyServer();

	/**
	 * Queues one answer with this body and one Set-Cookie header per string given.
	 */
	private void answer(String body, String... cookies) {
		MockResponse response = new MockResponse().setBody(body);
		for (String cookie : cookies) {
			response.addHeader("Set-Cookie", cookie);
		}
		proxy.server.enqueue(response);
	}

	@Test
	public void loginReadsCookiesAndSendsHashedPassword() throws Exception {
		// Login is expected to take each cookie's value, such as "J7" from "jumpkey=J7; path=/".
		// It should decode the percent-encoded usernick as UTF-8 and report blogresult as code.
		answer("", "sessionid=S1; path=/", "userid=42", "usernick=%E5%B0%8F%E6%98%8E", "jumpkey=J7; path=/", "usernewno=N9", "blogresult=0");
		Map<String, String> result = LoginClient.login("alice", "pw", "KEY", "ab12");
		assertEquals("S1", result.get("sessionid"));
		assertEquals("42", result.get("userid"));
		assertEquals("小明", result.get("usernick"));
		assertEquals("J7", result.get("jumpkey"));
		assertEquals("N9", result.get("usernewno"));
		assertEquals("0", result.get("code"));

		RecordedRequest request = proxy.take();
		assertEquals("POST", request.getMethod());
		assertEquals("POST http://login.example/sec2login/ HTTP/1.1", request.getRequestLine());
		// The verify key is sent as the only cookie, so the header must be exactly
		// "VERIFY_KEY=KEY".
		assertEquals("VERIFY_KEY=KEY", request.getHeader("Cookie"));
		// Prefixing a dummy URL lets HttpUrl decode the url-encoded form body.
		HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
		assertEquals("alice", form.queryParameter("u"));
		// The password must not be sent as given: p is compared with a fixed 32-character hex
		// value.
		assertEquals("5143d6e04472150a5fb8db8a96efd47f", form.queryParameter("p"));
		assertEquals("ab12", form.queryParameter("verifycode"));

		proxy.server.shutdown();
		// With the server gone, login must return code "99" instead of throwing.
		assertEquals("99", LoginClient.login("alice", "pw", "KEY", "ab12").get("code"));
	}

	@Test
	public void defaultVerifyCodeOnlyFromZeroAnswer() throws Exception {
		// A check_result starting with "0:" should give the text after the colon as verifyCode and
		// the VERIFY_KEY cookie as verifyKey.
		answer("", "VERIFY_KEY=K1", "check_result=0:abcd");
		Map<String, String> result = LoginClient.getDefaultVerifyCode("alice");
		assertEquals("abcd", result.get("verifyCode"));
		assertEquals("K1", result.get("verifyKey"));
		assertEquals("alice", proxy.takeUrl().queryParameter("u"));

		// A result starting with "1:" must give empty strings for both, even though a key cookie
		// is present.
		answer("", "VERIFY_KEY=K2", "check_result=1:abcd");
		result = LoginClient.getDefaultVerifyCode("alice");
		assertEquals("", result.get("verifyCode"));
		assertEquals("", result.get("verifyKey"));

		proxy.server.shutdown();
		// A connection failure likewise gives empty strings, not an exception.
		result = LoginClient.getDefaultVerifyCode("alice");
		assertEquals("", result.get("verifyCode"));
		assertEquals("", result.get("verifyKey"));
	}

	@Test
	public void verifyCodeGivesKeyAndImage() throws Exception {
		Buffer png = new Buffer();
		// A real 7 by 5 PNG is served so the decoded Bitmap's size can be checked.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png.outputStream());
		proxy.server.enqueue(new MockResponse().setBody(png).addHeader("Set-Cookie", "VERIFY_KEY=K3; path=/"));
		Map<String, Object> result = LoginClient.getVerifyCode("MEA");
		assertEquals("K3", result.get("verifyKey"));
		Bitmap bitmap = (Bitmap) result.get("verifyCodeBitMap");
		assertEquals(7, bitmap.getWidth());
		assertEquals(5, bitmap.getHeight());
		HttpUrl url = proxy.takeUrl();
		// The image is requested at /image, with the argument passed as query parameter t.
		assertEquals("/image", url.encodedPath());
		assertEquals("MEA", url.queryParameter("t"));
	}

	@Test
	public void customerInfoBySignedRequest() throws Exception {
		answer("{\"loginStatus\":0,\"customerId\":\"c9\",\"sign\":\"s9\"}");
		// The sign query parameter must equal a fixed hex value for these exact arguments, and the
		// channel argument travels as advNo.
		Map<String, String> result = LoginClient.getCustomerInfo("S1", "g1", "42", "alice", "pw9", "nick", "key", "ch");
		assertEquals("0", result.get("code"));
		// The JSON's sign field is expected back as customerKey, and loginStatus as code.
		assertEquals("c9", result.get("customerId"));
		assertEquals("s9", result.get("customerKey"));
		HttpUrl url = proxy.takeUrl();
		assertEquals("websvr.example", url.host());
		assertEquals("83e87746f056a2733f6466e8e9694766", url.queryParameter("sign"));
		assertEquals("ch", url.queryParameter("advNo"));

		answer("{\"loginStatus\":3}");
		result = LoginClient.getCustomerInfo("S1", "g1", "42", "alice", "pw9", "nick", "key", "ch");
		// A nonzero loginStatus passes through as code, with no customerId added.
		assertEquals("3", result.get("code"));
		assertFalse(result.containsKey("customerId"));

		answer("<html>busy</html>");
		// A body that is not JSON must give code "99".
		assertEquals("99", LoginClient.getCustomerInfo("S1", "g1", "42", "alice", "pw9", "nick", "key", "ch").get("code"));
	}

	@Test
	public void registerNeedsVerifyCodeWhenServerSaysTrue() {
		// A body of "true" must give true, and "false" must give false.
		answer("true");
		assertTrue(LoginClient.checkRegisterNeedVerifyCode());
		answer("false");
		assertFalse(LoginClient.checkRegisterNeedVerifyCode());
	}
}
