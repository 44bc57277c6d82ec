/*
 * JUnit rule that starts a MockWebServer before each test and points http.proxyHost and
 * http.proxyPort at it. Every HttpUtils request then gets the next queued answer. Afterwards it
 * clears both properties and stops the server.
 */
package com.cyvolio.niux.mobilegame.sdk;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * 以 MockWebServer 作为 HTTP 代理，替代 SDK 调用的各个服务器
 */
public class ProxyServer extends ExternalResource {

	public final MockWebServer server = new MockWebServer();

	@Override
	protected void before() throws Throwable {
		server.start();
		System.setProperty("http.proxyHost", server.getHostName());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		try {
			// Errors are ignored because some tests already shut the server down themselves.
			server.shutdown();
		} catch (Exception ignored) {
		}
	}

	/** 下一个请求向代理要的完整 URL */
	public HttpUrl takeUrl() throws InterruptedException {
		return HttpUrl.get(take().getRequestLine().split(" ")[1]);
	}

	public RecordedRequest take() throws InterruptedException {
		return server.takeRequest();
	}
}
