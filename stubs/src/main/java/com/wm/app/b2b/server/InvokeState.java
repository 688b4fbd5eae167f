/*
 * Stand-in for webMethods' InvokeState: the state of a service's run, with the service, its audit runtime, the
 * context stack whose saved root state (at index 1) holds what the run threw, and the properties that the API
 * Gateway's service finder sets (none is set here).
 */
package com.wm.app.b2b.server;

import java.util.HashMap;
import java.util.Map;

import com.wm.lang.ns.NSService;

public class InvokeState {
	private static final ThreadLocal<InvokeState> CURRENT = new ThreadLocal<InvokeState>();

	private final NSService service;
	private final BaseService auditRuntime;
	private final ContextStack contextStack;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public InvokeState(NSService service, BaseService runtime) {
		this.service = service;
		this.auditRuntime = runtime;
		this.contextStack = new ContextStack(this, runtime);
	}

	/** The invoke state of the calling thread, created at its first use. */
	public static InvokeState getCurrentInvokeState() {
		if (CURRENT.get() == null) {
			CURRENT.set(new InvokeState(null, null));
		}
		return CURRENT.get();
	}

	public Object getProperty(String name) {
		return properties.get(name);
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
