/*
 * Runs UserLoginInfoThread on the test thread with run(). It checks the message posted to a
 * handler, the user name recorded on the game, and the requests in order: customer info, account
 * binding, then the login report. Handlers use the main looper, so each test idles the Robolectric
 * main looper to deliver the message before asserting. init runs before each test so the shared
 * game holds the values that the fixed sign value depends on.
 */
package com.cyvolio.niux.mobilegame.sdk.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserInfo.USERINFOKEY;
import com.cyvolio.niux.mobilegame.sdk.ProxyServer;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGame;
import com.cyvolio.niux.mobilegame.sdk.ui.LoginActivity;
import com.cyvolio.niux.mobilegame.sdk.ui.RegisterActivity;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginInfoThreadTest {

	@Rule
	public ProxyServer proxy = new ProxyServer();

	private final NiuxMobileGame game = NiuxMobileGame.getInstance();
	private Message received;

	@Before
	public void initGame() {
		game.init("g1", "key", "ch");
	}

	private void answerCustomer(String json) {
		proxy.server.enqueue(new MockResponse().setBody(json));
		// 成功时先绑定帐户再上报，失败时只上报
		proxy.server.enqueue(new MockResponse());
		proxy.server.enqueue(new MockResponse());
	}

	private NiuxMobileGame.LoginHandler gameHandler() {
		return new NiuxMobileGame.LoginHandler(game) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once handling
				// returns.
				received = Message.obtain(msg);
				super.handleMessage(msg);
			}
		};
	}

	private <T extends Activity> T screenWithText(Class<T> type, String text) {
		T activity = Robolectric.buildActivity(type).setup().get();
		((EditText) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).setText(text);
		return activity;
	}

	@Test
	public void loginHandsCustomerInfoToGame() throws Exception {
		XLUserInfo info = new XLUserInfo();
		info.setValue(USERINFOKEY.UserName, "alice");
		info.setValue(USERINFOKEY.UserID, 42);
		info.setValue(USERINFOKEY.SessionID, "S1");
		info.setValue(USERINFOKEY.EncryptedPassword, "pw9");
		answerCustomer("{\"loginStatus\":0,\"customerId\":\"c9\",\"sign\":\"s9\"}");

		// Calling run() instead of start() means all requests finish before the looper is idled.
		new UserLoginInfoThread(info, gameHandler()).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, received.what);
		assertEquals(0, received.arg1);
		assertEquals("c9", received.getData().getString("customerId"));
		assertEquals("s9", received.getData().getString("customerKey"));
		assertEquals(42, received.getData().getInt("userid"));
		// Set by NiuxMobileGame.LoginHandler from the message data, which shows the handler chain
		// ran.
		assertEquals("alice", game.getUserName());
		// Requests come out in the order they were sent: customer info with its sign, then
		// binding, then the report.
		assertEquals("83e87746f056a2733f6466e8e9694766", proxy.takeUrl().queryParameter("sign"));
		assertEquals("c9", proxy.takeUrl().queryParameter("outUserId"));
		HttpUrl report = proxy.takeUrl();
		assertEquals("report.example", report.host());
		assertEquals("42", report.queryParameter("userid"));
		assertEquals("0", report.queryParameter("code"));
	}

	@Test
	public void refusedByGameServerGives16() {
		XLUserInfo info = new XLUserInfo();
		info.setValue(USERINFOKEY.UserName, "alice");
		answerCustomer("{\"loginStatus\":5}");

		new UserLoginInfoThread(info, gameHandler()).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, received.what);
		// Server status 5 is expected to reach the handler as arg1 16, not as the raw status.
		assertEquals(16, received.arg1);
	}

	@Test
	public void userNameAndPasswordFromScreens() throws Exception {
		LoginActivity login = screenWithText(LoginActivity.class, "bob");
		answerCustomer("{\"loginStatus\":0,\"customerId\":\"c1\",\"sign\":\"s1\"}");
		new UserLoginInfoThread(new XLUserInfo(), new LoginActivity.LoginHandler(login)).run();
		shadowOf(Looper.getMainLooper()).idle();
		// With an empty XLUserInfo, the user name must come from the login screen's text.
		assertEquals("bob", proxy.takeUrl().queryParameter("username"));
		// The binding and report requests are taken off the queue so that the register part reads
		// its own first request.
		proxy.take();
		proxy.take();
		// ActivityResultHandler should have finished the screen with RESULT_OK and the message
		// data as extras.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("c1", shadowOf(login).getResultIntent().getStringExtra("customerId"));

		RegisterActivity register = screenWithText(RegisterActivity.class, "secret");
		XLUserInfo info = new XLUserInfo();
		info.setValue(USERINFOKEY.UserName, "carol");
		answerCustomer("{\"loginStatus\":0,\"customerId\":\"c2\",\"sign\":\"s2\"}");
		new UserLoginInfoThread(info, new RegisterActivity.RegisterHandler(register)).run();
		// With a RegisterHandler the password comes from the register screen as pwd. Only the
		// request is checked, so no idle is needed.
		assertEquals("secret", proxy.takeUrl().queryParameter("pwd"));
	}
}
