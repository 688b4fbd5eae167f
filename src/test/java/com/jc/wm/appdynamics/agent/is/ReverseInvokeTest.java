/*
 * Tests the reverse-invoke path through AgentHost. handleRequest on HTTPRevInvokeDispatch opens a
 * BT from the relayed request. processSpecialHeaders, called inside it, is the outbound hop whose
 * correlation header ends up in the InternalRequest's header map. JUnit creates a new instance for
 * each test method, so every test starts with its own host, dispatch and empty internalHeaders.
 */
package com.jc.wm.appdynamics.agent.is;

import static com.jc.wm.appdynamics.example.AgentHost.REV_INVOKE_DISPATCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.mindreef.javaclient.InternalRequest;
import com.mindreef.javaclient.f;
import com.wm.app.b2b.server.HTTPRevInvokeDispatch;
import com.wm.lang.http.HTTPRequest;

import unnamed.AppdynamicsAgent;
import unnamed.ExitCall;
import unnamed.Transaction;

class ReverseInvokeTest {
	private final AgentHost host = new AgentHost();
	private final HTTPRevInvokeDispatch dispatch = new HTTPRevInvokeDispatch("Accepted");
	private final Object[] request = { new HTTPRequest("/invoke/demo.orders/submit?id=7",
			Collections.singletonMap(TRANSACTION_CORRELATION_HEADER, "bt=partner")) };
	private final Map<String, String> internalHeaders = new HashMap<String, String>();
	/**
	 * The second element wraps internalHeaders, so whatever header the outbound hop adds shows up
	 * in that map.
	 */
	private final Object[] specialHeaders = { request[0], new InternalRequest(new f(internalHeaders)) };

	@Test
	void relayedRequestIsABtWhoseOutboundHopCarriesItsCorrelation() throws Exception {
		// The body returns the BT that is running inside handleRequest, so the assertions can read
		// it after call has ended it.
		Transaction txn = (Transaction) host.call(dispatch, REV_INVOKE_DISPATCH, "handleRequest", request, () -> {
			host.call(dispatch, REV_INVOKE_DISPATCH, "processSpecialHeaders", specialHeaders, () -> null);
			host.call(dispatch, REV_INVOKE_DISPATCH, "replyToClient", new Object[0], () -> null);
			return AppdynamicsAgent.getTransaction();
		});

		// The name is the path without "?id=7", while the URL data below keeps the query.
		assertEquals("/invoke/demo.orders/submit", txn.getName());
		assertEquals("bt=partner", txn.getUpstream());
		assertEquals("/invoke/demo.orders/submit?id=7", txn.getData().get("URL"));
		assertEquals("200", txn.getData().get("Response Code"));
		assertEquals("Accepted", txn.getData().get("Response Status"));
		ExitCall exitCall = txn.getExitCalls().get(0);
		// The header sent to the internal server is the one the exit call produced.
		assertEquals(exitCall.getCorrelationHeader(), internalHeaders.get(TRANSACTION_CORRELATION_HEADER));
		// Both the exit call and the BT were ended once their calls returned.
		assertFalse(exitCall.isStarted());
		assertFalse(txn.isStarted());
	}

	@Test
	void outboundHopWithoutABtStartsNothing() throws Exception {
		// No handleRequest wraps this call, so no BT is running and the map must stay empty.
		host.call(dispatch, REV_INVOKE_DISPATCH, "processSpecialHeaders", specialHeaders, () -> null);

		assertTrue(internalHeaders.isEmpty());
	}
}
