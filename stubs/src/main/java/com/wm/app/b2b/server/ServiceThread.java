/*
 * Stand-in for webMethods' ServiceThread: a thread on which a service runs apart from its caller.
 */
package com.wm.app.b2b.server;

public class ServiceThread extends Thread {
	public ServiceThread(Runnable work) {
		super(work);
	}
}
