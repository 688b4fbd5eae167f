/*
 * Stand-in for webMethods' HTTPRequest: the URL and headers of a request that Integration Server handles.
 */
package com.wm.lang.http;

import java.util.Map;

public class HTTPRequest {
	private final String url;
	private final Map<String, String> headers;

	public HTTPRequest(String url, Map<String, String> headers) {
		this.url = url;
		this.headers = headers;
	}

	public String getReqURL() {
		return url;
	}

	public Map<String, String> getReqHeaders() {
		return headers;
	}
}
