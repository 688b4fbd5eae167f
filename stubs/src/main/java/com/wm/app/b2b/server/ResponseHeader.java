/*
 * Stand-in for webMethods' ResponseHeader: the status message of a reply.
 */
package com.wm.app.b2b.server;

public class ResponseHeader {
	private final String statusMessage;

	public ResponseHeader(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getRespStatusMessage() {
		return statusMessage;
	}
}
