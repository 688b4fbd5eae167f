/*
 * Stand-in for webMethods' NSService: a service, the argument of AuditLogManager.process, with its full name
 * and the invoke state of its run.
 */
package com.wm.lang.ns;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.InvokeState;

public class NSService {
	private final String fullName;
	private final InvokeState invokeState;

	public NSService(String fullName, BaseService runtime) {
		this.fullName = fullName;
		this.invokeState = new InvokeState(this, runtime);
	}

	public String getFullName() {
		return fullName;
	}

	public InvokeState getInvokeState() {
		return invokeState;
	}
}
