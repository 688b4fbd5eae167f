/*
 * Stand-in for webMethods' BaseService as the interceptors reach it: the audit runtime and saved root state of a
 * service's run, telling whether the service is top-level and what its run threw.
 */
package com.wm.app.b2b.server;

public class BaseService {
	private final boolean topLevel;
	private final Throwable thrownException;

	public BaseService(boolean topLevel, Throwable thrownException) {
		this.topLevel = topLevel;
		this.thrownException = thrownException;
	}

	public boolean isTopLevelService() {
		return topLevel;
	}

	public Throwable getThrownException() {
		return thrownException;
	}
}
