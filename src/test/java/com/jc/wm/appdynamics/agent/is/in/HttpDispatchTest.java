/*
 * Tests HTTPDispatch.handleRequest as a BT entry. The BT is named after the request path,
 * continues the caller's correlation header when one is present and records an exception thrown
 * inside it as an error.
 */
package com.jc.wm.appdynamics.agent.is.in;

import static com.jc.wm.appdynamics.agent.is.in.ServiceInterceptorTest.process;
import static com.jc.wm.appdynamics.example.AgentHost.HTTP_DISPATCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.wm.lang.http.HTTPRequest;

import unnamed.AppdynamicsAgent;
import unnamed.Transaction;

class HttpDispatchTest {
	private final AgentHost host = new AgentHost();

	@Test
	void requestIsABtThatContinuesTheCallersHeaderAndHoldsItsServices() throws Exception {
		Object[] request = { new HTTPRequest("/invoke/demo.orders/submit",
				Collections.singletonMap(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, "bt=portal")) };

		// A top-level service runs inside the request, and the innermost body returns the BT it
		// sees, which is the request's BT.
		Transaction txn = (Transaction) host.call(null, HTTP_DISPATCH, "handleRequest", request,
				() -> process(host, "demo.orders:submit", true, null, AppdynamicsAgent::getTransaction));

		// The BT takes the URL path as its name, not the service name "demo.orders:submit".
		assertEquals("/invoke/demo.orders/submit", txn.getName());
		assertEquals("bt=portal", txn.getUpstream());
		assertFalse(txn.isStarted());
	}

	@Test
	void requestWithoutTheHeaderHasNoUpstreamAndIsAnErrorWhenItThrows() throws Exception {
		// The header map is empty, so there is no upstream to continue.
		Object[] request = { new HTTPRequest("/invoke/demo.orders/submit", Collections.<String, String>emptyMap()) };
		Transaction[] txn = new Transaction[1];

		// The one-slot array lets the lambda record the BT. The IOException passes through
		// AgentHost.call's catch, reaches onMethodEnd and is then rethrown, which assertThrows
		// expects.
		assertThrows(IOException.class, () -> host.call(null, HTTP_DISPATCH, "handleRequest", request, () -> {
			txn[0] = AppdynamicsAgent.getTransaction();
			throw new IOException("connection reset");
		}));

		assertNull(txn[0].getUpstream());
		// The exception's message becomes the BT's only error.
		assertEquals(Collections.singletonList("connection reset"), txn[0].getErrors());
		assertFalse(txn[0].isStarted());
	}
}
