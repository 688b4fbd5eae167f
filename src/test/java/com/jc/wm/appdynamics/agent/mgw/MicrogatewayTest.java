/*
 * Checks, by running calls through AgentHost, that a Microgateway API request becomes a BT named
 * Microgateway, with the request's correlation header as its upstream, the API name as its
 * identifier and a failing status reported as errors. It also checks that a native service call
 * made inside that BT writes its exit call's correlation into the call's TRANSPORT_HEADERS map,
 * and that a native call outside any BT writes nothing. Nesting the lambdas runs process, then
 * mediate, then invoke on one thread, and each call's result is its lambda's result.
 */
package com.jc.wm.appdynamics.agent.mgw;

import static com.jc.wm.appdynamics.example.AgentHost.MICROGATEWAY_HANDLER;
import static com.jc.wm.appdynamics.example.AgentHost.NATIVE_SERVICE_CALLER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.softwareag.microgateway.reference.core.message.entity.EndpointReference;
import com.softwareag.microgateway.server.DispatchContext;
import com.softwareag.microgateway.server.http.NativeServiceCaller;

import unnamed.AppdynamicsAgent;
import unnamed.ExitCall;
import unnamed.Transaction;

class MicrogatewayTest {
	private final AgentHost host = new AgentHost();
	/**
	 * Shared with nativeCaller's properties under TRANSPORT_HEADERS, so the test can read whatever
	 * is written into the native call's headers.
	 */
	private final Map<String, String> transportHeaders = new HashMap<String, String>();
	/**
	 * The host pets.example is what appears in the expected backend name "Native.pets.example".
	 */
	private final NativeServiceCaller nativeCaller = new NativeServiceCaller(new EndpointReference("http://pets.example:8080/v2/pet"),
			Collections.<String, Object>singletonMap("TRANSPORT_HEADERS", transportHeaders));

	@Test
	void apiRequestIsABtWhoseNativeCallCarriesItsCorrelation() throws Exception {
		// One array is passed to both process and mediate, so both see the same DispatchContext.
		// Status 404 with "Not Found" should give the two error messages, and the header value
		// "bt=client" should become the BT's upstream.
		Object[] request = { new DispatchContext("petstore", 404, Collections.singletonMap(TRANSACTION_CORRELATION_HEADER, "bt=client"),
				Collections.<String, Object>singletonMap("http.status.message", "Not Found")) };
		// A one-slot array lets the lambda hand the sent header back, since a lambda cannot assign
		// a local variable.
		String[] sent = new String[1];

		Transaction txn = (Transaction) host.call(null, MICROGATEWAY_HANDLER, "process", request,
				() -> host.call(null, MICROGATEWAY_HANDLER, "mediate", request,
						() -> host.call(nativeCaller, NATIVE_SERVICE_CALLER, "invoke", new Object[0], () -> {
							// This header is read while still inside invoke, before the exit call
							// ends.
							sent[0] = transportHeaders.get(TRANSACTION_CORRELATION_HEADER);
							return AppdynamicsAgent.getTransaction();
						})));

		assertEquals("Microgateway", txn.getName());
		assertEquals("bt=client", txn.getUpstream());
		assertEquals("petstore", txn.getUniqueIdentifier());
		// The status message is expected before the status code.
		assertEquals(Arrays.asList("API status message Not Found", "API status code 404"), txn.getErrors());
		assertFalse(txn.isStarted());
		ExitCall exitCall = txn.getExitCalls().get(0);
		assertEquals("Native.pets.example", exitCall.getBackend());
		assertFalse(exitCall.isStarted());
		// With the agent classes used here, this is the BT header plus the backend:
		// "bt=Microgateway;backend=Native.pets.example".
		assertEquals(exitCall.getCorrelationHeader(), sent[0]);
	}

	@Test
	void successfulApiRequestIsNoError() throws Exception {
		Object[] request = { new DispatchContext("petstore", 200, Collections.<String, String>emptyMap(),
				Collections.<String, Object>singletonMap("http.status.message", "OK")) };

		Transaction txn = (Transaction) host.call(null, MICROGATEWAY_HANDLER, "process", request, AppdynamicsAgent::getTransaction);

		assertEquals("petstore", txn.getUniqueIdentifier());
		assertTrue(txn.getErrors().isEmpty());
	}

	@Test
	void nativeCallOutsideABtStartsNoExitCall() throws Exception {
		host.call(nativeCaller, NATIVE_SERVICE_CALLER, "invoke", new Object[0], () -> null);

		// With no BT running, nothing may be added to the headers.
		assertTrue(transportHeaders.isEmpty());
	}
}
