/*
 * Tests the native and JMS trigger invokeService methods. A correlation id that TriggerTools
 * stamped on the published document or JMS message becomes the upstream of a BT named after the
 * invoked service. A message without an id still starts a BT, but with no upstream.
 */
package com.jc.wm.appdynamics.agent.is.in;

import static com.jc.wm.appdynamics.example.AgentHost.JMS_TRIGGER;
import static com.jc.wm.appdynamics.example.AgentHost.NATIVE_TRIGGER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.agent.tools.IDataExtractor;
import com.jc.wm.appdynamics.agent.tools.TriggerTools;
import com.jc.wm.appdynamics.example.AgentHost;
import com.wm.data.IData;
import com.wm.lang.ns.NSService;

import unnamed.AppdynamicsAgent;
import unnamed.Transaction;

class TriggerTest {
	private final AgentHost host = new AgentHost();
	/**
	 * This extractor wraps its own ServiceInterceptor, apart from the host's, and is used only to
	 * stamp correlation ids on messages.
	 */
	private final IDataExtractor documents = new IDataExtractor(new ServiceInterceptor());

	/**
	 * Puts the message into a fresh pipeline under key, passes the service and the pipeline as
	 * args, and returns the BT running inside invokeService.
	 */
	private Transaction invokeService(String triggerClass, String key, IData message) throws Exception {
		IData pipeline = new IData();
		pipeline.put(key, message);
		Object[] args = { new NSService("demo.orders:ship", null), pipeline };
		return (Transaction) host.call(null, triggerClass, "invokeService", args, AppdynamicsAgent::getTransaction);
	}

	@Test
	void nativeAndJmsTriggersContinueTheIdTheirMessageCarries() throws Exception {
		IData document = new IData();
		TriggerTools.updatePublishDocWithCorrelationId(documents, document, "bt=publisher");
		IData message = new IData();
		TriggerTools.updateJMSPublishDocWithCorrelationId(documents, message, "bt=jms-publisher");

		// Native trigger documents go under "order" and JMS messages under "JMSMessage", the same
		// keys AgentHost.main uses.
		Transaction nativeTxn = invokeService(NATIVE_TRIGGER, "order", document);
		Transaction jmsTxn = invokeService(JMS_TRIGGER, "JMSMessage", message);

		assertEquals("demo.orders:ship", nativeTxn.getName());
		assertEquals("bt=publisher", nativeTxn.getUpstream());
		assertFalse(nativeTxn.isStarted());
		assertEquals("bt=jms-publisher", jmsTxn.getUpstream());
		assertFalse(jmsTxn.isStarted());
	}

	@Test
	void messageWithoutAnIdStartsABtWithNoUpstream() throws Exception {
		// The IData is empty, so there is no id to continue, yet a BT is still started.
		Transaction txn = invokeService(NATIVE_TRIGGER, "order", new IData());

		assertEquals("demo.orders:ship", txn.getName());
		assertNull(txn.getUpstream());
	}
}
