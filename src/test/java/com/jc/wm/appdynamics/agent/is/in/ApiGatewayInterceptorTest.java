/*
 * Tests MediatorHttpHandler.mediate as a BT entry: the BT is named after the Service's API name,
 * continues the request's correlation header and records the message and tenant data. It also
 * checks that mediate leaves an already running BT alone.
 */
package com.jc.wm.appdynamics.agent.is.in;

import static com.jc.wm.appdynamics.example.AgentHost.MEDIATOR_HANDLER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.example.AgentHost;
import com.softwareag.pg.http.MediatorHttpHandler;
import com.softwareag.pg.http.Service;
import com.wm.lang.ns.jet.protocol.context.Jet10RestMessageContext;

import unnamed.AppdynamicsAgent;
import unnamed.EntryTypes;
import unnamed.Transaction;

class ApiGatewayInterceptorTest {
	private final AgentHost host = new AgentHost();
	private final MediatorHttpHandler mediator = new MediatorHttpHandler(new Service("OrdersAPI"));
	private final Object[] request = { new Jet10RestMessageContext("msg-7",
			Collections.singletonMap(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, "bt=client")) };

	@Test
	void mediatedRequestIsABtNamedAfterTheApiWithTheRequestsData() throws Exception {
		// Using getTransaction as the body captures the BT that is running inside mediate.
		Transaction txn = (Transaction) host.call(mediator, MEDIATOR_HANDLER, "mediate", request, AppdynamicsAgent::getTransaction);

		assertEquals("OrdersAPI", txn.getName());
		assertEquals("bt=client", txn.getUpstream());
		assertEquals("msg-7", txn.getData().get("Message ID"));
		// The request sets no tenant, yet "default" is recorded.
		assertEquals("default", txn.getData().get("Tenant ID"));
		assertFalse(txn.isStarted());
	}

	@Test
	void requestIsLeftAloneWhenNoBtCanStart() throws Exception {
		// This BT is running before mediate is called; it is still started afterwards and got no
		// data, so mediate neither ended it nor wrote to it.
		Transaction running = AppdynamicsAgent.startTransaction("/invoke/gateway", null, EntryTypes.HTTP, false);
		host.call(mediator, MEDIATOR_HANDLER, "mediate", request, () -> null);
		boolean stillRunning = running.isStarted();
		// It is ended only after isStarted has been read.
		running.end();

		assertTrue(stillRunning);
		assertTrue(running.getData().isEmpty());
	}
}
