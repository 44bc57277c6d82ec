/*
 * Immutable holder for a response body that HttpUtils has already read as text.
 */
package com.cyvolio.niux.mobilegame.sdk.util.http;

/**
 * 应答的正文
 */
public class HttpResponse {

	private String content;

	public HttpResponse(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
