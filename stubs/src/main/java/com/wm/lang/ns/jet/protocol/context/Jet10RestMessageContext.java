/*
 * Stand-in for webMethods' Jet10RestMessageContext: a REST request's message id and headers; the tenant is the
 * server's, a single-tenant server's "default".
 */
package com.wm.lang.ns.jet.protocol.context;

import java.util.Map;

public class Jet10RestMessageContext {
	private static final String TENANT_ID = "default";

	private final String msgId;
	private final Map<String, String> headers;

	public Jet10RestMessageContext(String msgId, Map<String, String> headers) {
		this.msgId = msgId;
		this.headers = headers;
	}

	public static String getTenantId() {
		return TENANT_ID;
	}

	public String getMsgId() {
		return msgId;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
