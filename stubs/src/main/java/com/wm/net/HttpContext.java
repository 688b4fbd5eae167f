/*
 * Stand-in for webMethods' HttpContext: an outbound HTTP call from Integration Server, with its URL, its base URL
 * and the request headers it will send (in the map it is given).
 */
package com.wm.net;

import java.util.Map;

public class HttpContext {
	private final String url;
	private final String baseUrl;
	private final Map<String, Object> requestHeaders;

	public HttpContext(String url, String baseUrl, Map<String, Object> requestHeaders) {
		this.url = url;
		this.baseUrl = baseUrl;
		this.requestHeaders = requestHeaders;
	}

	public String getUrl() {
		return url;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public Object getTemporaryRequestHeaderInfo(String name) {
		return requestHeaders.get(name);
	}

	public void putTemporaryRequestHeaderInfo(String name, Object value) {
		requestHeaders.put(name, value);
	}
}
