/*
 * Tests the two ways API Gateway calls its native service, ISServerManager.send and
 * PGAxisOperationClient.sendRequestToNative. Inside a running BT, each call becomes an exit call
 * to the host of its URL, and the call's correlation header is put into its own TRANSPORT_HEADERS
 * map. With no BT, nothing is started and nothing is written.
 */
package com.jc.wm.appdynamics.agent.is.out;

import static com.jc.wm.appdynamics.example.AgentHost.IS_SERVER_MANAGER;
import static com.jc.wm.appdynamics.example.AgentHost.PG_AXIS_CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis2.addressing.EndpointReference;
import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.softwareag.apigateway.is.managers.ISServerManager;
import com.softwareag.pg.axis2.PGAxisOperationClient;

import unnamed.AppdynamicsAgent;
import unnamed.EntryTypes;
import unnamed.ExitCall;
import unnamed.Transaction;

class ApiGatewayNativeCallsTest {
	private final AgentHost host = new AgentHost();
	private final Map<String, String> isHeaders = new HashMap<String, String>();
	private final Map<String, String> axisHeaders = new HashMap<String, String>();
	/**
	 * Each object's TRANSPORT_HEADERS map is also a field here, so the test can read what the call
	 * sent.
	 */
	private final ISServerManager isServerManager = new ISServerManager("http://orders.example:5555/rest/orders",
			Collections.<String, Object>singletonMap("TRANSPORT_HEADERS", isHeaders));
	private final PGAxisOperationClient axisClient = new PGAxisOperationClient(new EndpointReference("http://legacy.example:8080/ws/orders"),
			Collections.<String, Object>singletonMap("TRANSPORT_HEADERS", axisHeaders));

	@Test
	void nativeCallsInsideABtAreExitCallsThatCarryItsCorrelation() throws Exception {
		// The BT is started by hand, both calls run inside it, and it is ended afterwards.
		Transaction txn = AppdynamicsAgent.startTransaction("OrdersAPI", null, EntryTypes.HTTP, false);
		// The body reads the header at send time and returns it through call, so it can be
		// compared after the exit call has ended.
		Object isSent = host.call(isServerManager, IS_SERVER_MANAGER, "send", new Object[0], () -> isHeaders.get(TRANSACTION_CORRELATION_HEADER));
		Object axisSent = host.call(axisClient, PG_AXIS_CLIENT, "sendRequestToNative", new Object[0], () -> axisHeaders.get(TRANSACTION_CORRELATION_HEADER));
		txn.end();

		// Exit calls are listed in the order they were made: index 0 is send, index 1 is
		// sendRequestToNative.
		ExitCall isCall = txn.getExitCalls().get(0);
		assertEquals("orders.example", isCall.getBackend());
		assertEquals(isCall.getCorrelationHeader(), isSent);
		assertFalse(isCall.isStarted());
		ExitCall axisCall = txn.getExitCalls().get(1);
		assertEquals("legacy.example", axisCall.getBackend());
		assertEquals(axisCall.getCorrelationHeader(), axisSent);
		assertFalse(axisCall.isStarted());
	}

	@Test
	void nativeCallOutsideABtStartsNothing() throws Exception {
		// No BT is running, so the header map stays empty.
		host.call(axisClient, PG_AXIS_CLIENT, "sendRequestToNative", new Object[0], () -> null);

		assertTrue(axisHeaders.isEmpty());
	}
}
