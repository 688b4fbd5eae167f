/*
 * Stand-in for webMethods' HTTPRevInvokeDispatch: relays a request through reverse invoke; holds the header of
 * the reply that the internal server sent back.
 */
package com.wm.app.b2b.server;

public class HTTPRevInvokeDispatch {
	private final ResponseHeader responseHeader;

	public HTTPRevInvokeDispatch(String statusMessage) {
		this.responseHeader = new ResponseHeader(statusMessage);
	}

	public ResponseHeader getHttpHeaders() {
		return responseHeader;
	}

	public ResponseHeader getInternalResponseHeader() {
		return responseHeader;
	}
}
