/*
 * Stand-in for webMethods' InvokeState: the state of a service's run, with the service, its audit runtime and
 * the context stack whose saved root state (at index 1) holds what the run threw.
 */
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSService;

public class InvokeState {
	private final NSService service;
	private final BaseService auditRuntime;
	private final ContextStack contextStack;

	public InvokeState(NSService service, BaseService runtime) {
		this.service = service;
		this.auditRuntime = runtime;
		this.contextStack = new ContextStack(this, runtime);
	}

	public NSService getService() {
		return service;
	}

	public BaseService getAuditRuntime() {
		return auditRuntime;
	}

	private static class ContextStack {
		private final Object[] buffer;

		ContextStack(Object current, Object savedRoot) {
			this.buffer = new Object[] { current, savedRoot };
		}
	}
}
