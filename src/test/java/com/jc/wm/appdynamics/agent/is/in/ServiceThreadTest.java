/*
 * Tests how a BT crosses threads. The BT seen by init on the calling thread must be the one seen
 * inside the run method on the new thread. Both ServiceThread.run and
 * CircuitBreakerThread.invokeService are checked, each with the same call order: init first, then
 * start, then join.
 */
package com.jc.wm.appdynamics.agent.is.in;

import static com.jc.wm.appdynamics.agent.is.in.ServiceInterceptorTest.process;
import static com.jc.wm.appdynamics.example.AgentHost.SERVICE_THREAD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.softwareag.is.circuitbreaker.CircuitBreakerThread;
import com.wm.app.b2b.server.ServiceThread;

import unnamed.AppdynamicsAgent;
import unnamed.Transaction;

class ServiceThreadTest {
	private final AgentHost host = new AgentHost();

	/**
	 * Runs init on this thread, inside a top-level service's BT when inService, then the run method on the new
	 * thread; gives the BT that init saw, the one seen inside the run method and the one after it.
	 */
	private Transaction[] initThenRun(Function<Runnable, Thread> newThread, String className, String runMethod, boolean inService) throws Exception {
		// Index 0 is what init saw, 1 is the BT inside the run method and 2 is the BT on the new
		// thread once that method has returned.
		Transaction[] seen = new Transaction[3];
		Thread thread = newThread.apply(() -> {
			try {
				// The target is whichever thread runs this Runnable; init below is given thread.
				seen[1] = (Transaction) host.call(Thread.currentThread(), className, runMethod, new Object[0], AppdynamicsAgent::getTransaction);
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so they are wrapped. If one occurs,
				// that thread ends and seen[1] stays null.
				throw new IllegalStateException(e);
			}
			seen[2] = AppdynamicsAgent.getTransaction();
		});
		Callable<?> init = () -> host.call(thread, className, "init", new Object[0], AppdynamicsAgent::getTransaction);
		// When inService is true, init runs inside a top-level service's process, so a BT exists
		// to hand off; otherwise init runs bare.
		seen[0] = (Transaction) (inService ? process(host, "demo.orders:submit", true, null, init) : init.call());
		// The thread is started only after init has run, and join makes sure seen is filled before
		// it is returned.
		thread.start();
		thread.join();
		return seen;
	}

	@Test
	void runOnASecondThreadContinuesTheBtThatInitHandedOff() throws Exception {
		for (Transaction[] seen : new Transaction[][] {
				initThenRun(ServiceThread::new, SERVICE_THREAD, "run", true),
				initThenRun(CircuitBreakerThread::new, "com.softwareag.is.circuitbreaker.CircuitBreakerThread", "invokeService", true) }) {
			assertEquals("demo.orders:submit", seen[0].getName());
			// The run method sees the same BT object that init saw.
			assertSame(seen[0], seen[1]);
			// Once the run method has returned, the thread no longer holds that BT.
			assertNotSame(seen[0], seen[2]);
		}
	}

	@Test
	void withoutABtRunReportsNothing() throws Exception {
		// With no BT at init, the BT inside run is not started.
		assertFalse(initThenRun(ServiceThread::new, SERVICE_THREAD, "run", false)[1].isStarted());
	}
}
