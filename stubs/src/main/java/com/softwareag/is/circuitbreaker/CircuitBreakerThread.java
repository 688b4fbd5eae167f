/*
 * Stand-in for webMethods' CircuitBreakerThread: a thread on which a service guarded by a circuit breaker runs.
 */
package com.softwareag.is.circuitbreaker;

public class CircuitBreakerThread extends Thread {
	public CircuitBreakerThread(Runnable work) {
		super(work);
	}
}
