/*
 * Tests HttpContextInterceptor. A post made inside a running BT becomes an exit call whose
 * correlation header is added to the request's header map. A get made outside any BT leaves that
 * map untouched.
 */
package com.jc.wm.appdynamics.agent.is.out;

import static com.jc.wm.appdynamics.example.AgentHost.HTTP_CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.wm.net.HttpContext;

import unnamed.AppdynamicsAgent;
import unnamed.EntryTypes;
import unnamed.ExitCall;
import unnamed.Transaction;

class HttpContextInterceptorTest {
	private final AgentHost host = new AgentHost();
	private final Map<String, Object> requestHeaders = new HashMap<String, Object>();
	private final HttpContext httpContext = new HttpContext("http://billing.example/api/invoices", "http://billing.example", requestHeaders);

	@Test
	void postInsideABtIsAnExitCallWhoseHeaderTheRequestCarries() throws Exception {
		// The BT is started by hand with the POJO entry type; the post runs inside it.
		Transaction txn = AppdynamicsAgent.startTransaction("demo.orders:submit", null, EntryTypes.POJO, false);
		host.call(httpContext, HTTP_CONTEXT, "post", new Object[0], () -> null);
		txn.end();

		ExitCall exitCall = txn.getExitCalls().get(0);
		// Here the backend is the full URL, whereas ApiGatewayNativeCallsTest expects only the
		// host.
		assertEquals("http://billing.example/api/invoices", exitCall.getBackend());
		assertEquals(exitCall.getCorrelationHeader(), requestHeaders.get(TRANSACTION_CORRELATION_HEADER));
		assertFalse(exitCall.isStarted());
	}

	@Test
	void getOutsideABtStartsNothing() throws Exception {
		// No BT is running, so this get must add no header.
		host.call(httpContext, HTTP_CONTEXT, "get", new Object[0], () -> null);

		assertTrue(requestHeaders.isEmpty());
	}
}
