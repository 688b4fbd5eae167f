/*
 * Tests ServiceInterceptor on AuditLogManager.process. A top-level service starts a BT named after
 * itself, and a child service nested inside it starts none. The test also covers how a service
 * failure is recorded and the effect of the two system properties REPORT_CHILD_ERRORS and
 * USE_SET_TRANSACTION_NAME. The static process helper is shared with HttpDispatchTest and
 * ServiceThreadTest.
 */
package com.jc.wm.appdynamics.agent.is.in;

import static com.jc.wm.appdynamics.example.AgentHost.AUDIT_LOG_MANAGER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.wm.app.b2b.server.BaseService;
import com.wm.lang.ns.NSService;

import unnamed.AppdynamicsAgent;
import unnamed.EntryTypes;
import unnamed.Transaction;

class ServiceInterceptorTest {

	@AfterEach
	void clearSettings() {
		// System properties are JVM-wide, so both are cleared after every test; otherwise a
		// setting would carry over into the tests that follow.
		System.clearProperty(ServiceInterceptor.REPORT_CHILD_ERRORS);
		System.clearProperty(ServiceInterceptor.USE_SET_TRANSACTION_NAME);
	}

	/**
	 * Wraps body as process for one service. The failure is handed to BaseService and is never
	 * thrown by body, so call returns normally even when failure is set.
	 */
	static Object process(AgentHost host, String service, boolean topLevel, Exception failure, Callable<?> body) throws Exception {
		Object[] args = { new NSService(service, new BaseService(topLevel, failure)) };
		return host.call(null, AUDIT_LOG_MANAGER, "process", args, body);
	}

	@Test
	void topLevelServiceIsABtNamedAfterItAndItsChildStartsNone() throws Exception {
		AgentHost host = new AgentHost();
		Transaction txn = (Transaction) process(host, "demo.orders:submit", true, null,
				() -> process(host, "demo.orders:validate", false, null, AppdynamicsAgent::getTransaction));

		assertEquals("demo.orders:submit", txn.getName());
		assertEquals(Collections.emptyList(), txn.getErrors());
		assertFalse(txn.isStarted());
		// A child service called on its own, with no top-level service around it, sees a BT that
		// is not started.
		assertFalse(((Transaction) process(host, "demo.orders:validate", false, null, AppdynamicsAgent::getTransaction)).isStarted());
	}

	@Test
	void failingServiceMarksItsBtAsError() throws Exception {
		// The failure reaches the BT only through BaseService; the body itself returns normally.
		Transaction txn = (Transaction) process(new AgentHost(), "demo.orders:submit", true, new Exception("order rejected"),
				AppdynamicsAgent::getTransaction);

		assertEquals(Collections.singletonList("order rejected"), txn.getErrors());
	}

	@Test
	void childErrorsAreReportedOnlyWhenTheSettingIsOn() throws Exception {
		for (boolean report : new boolean[] { false, true }) {
			// Each pass sets the property first and then builds its own host and BT, so the false
			// pass and the true pass do not share state.
			System.setProperty(ServiceInterceptor.REPORT_CHILD_ERRORS, "" + report);
			AgentHost host = new AgentHost();
			Transaction txn = (Transaction) process(host, "demo.orders:submit", true, null, () -> {
				process(host, "demo.orders:validate", false, new Exception("invalid order"), () -> null);
				return AppdynamicsAgent.getTransaction();
			});

			// With false the child's failure is ignored; with true its message "invalid order"
			// becomes the top-level BT's only error.
			assertEquals(report ? Collections.singletonList("invalid order") : Collections.emptyList(), txn.getErrors());
		}
	}

	@Test
	void setTransactionNameNamesTheRunningBtAfterTheService() throws Exception {
		System.setProperty(ServiceInterceptor.USE_SET_TRANSACTION_NAME, "true");
		// With the setting on, a BT that is already running is reused rather than a new one being
		// started: inside sees the very same object, and its identifier is renamed to the service
		// name.
		Transaction running = AppdynamicsAgent.startTransaction("/invoke/demo.orders/submit", null, EntryTypes.HTTP, false);

		Object inside = process(new AgentHost(), "demo.orders:submit", true, null, AppdynamicsAgent::getTransaction);
		running.end();

		assertSame(running, inside);
		assertEquals("demo.orders:submit", running.getUniqueIdentifier());
	}
}
