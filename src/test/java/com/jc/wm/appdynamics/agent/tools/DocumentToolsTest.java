/*
 * Checks that correlation IDs written by TriggerTools and BizDocWrapper into IData documents can
 * be read back. TriggerTools looks the ID up in a pipeline, and BizDocWrapper keeps it with the
 * document's attributes.
 */
package com.jc.wm.appdynamics.agent.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.jc.wm.appdynamics.agent.is.in.ServiceInterceptor;
import com.wm.data.IData;

class DocumentToolsTest {
	private final ServiceInterceptor interceptor = new ServiceInterceptor();
	private final IDataExtractor extractor = new IDataExtractor(interceptor);

	@Test
	void publishedDocumentWithoutEnvCarriesTheIdWrittenIntoIt() {
		IData document = new IData();
		TriggerTools.updatePublishDocWithCorrelationId(extractor, document, "bt=orders");
		IData pipeline = new IData();
		// "count" is put first, so the lookup meets a value that is not a document before it
		// reaches the document.
		pipeline.put("count", 3);
		pipeline.put("document", document);

		assertEquals("bt=orders", TriggerTools.getCorrelationIdFromPipeline(extractor, pipeline));
	}

	@Test
	void jmsMessageCarriesTheIdWrittenIntoIt() {
		IData message = new IData();
		TriggerTools.updateJMSPublishDocWithCorrelationId(extractor, message, "bt=jms");
		IData pipeline = new IData();
		pipeline.put("JMSMessage", message);

		assertEquals("bt=jms", TriggerTools.getCorrelationIdFromPipeline(extractor, pipeline));
	}

	@Test
	void pipelineWithoutAnyIdGivesNull() {
		IData pipeline = new IData();
		pipeline.put("document", new IData());

		// A nested document without an ID must give null rather than fail.
		assertNull(TriggerTools.getCorrelationIdFromPipeline(extractor, pipeline));
	}

	@Test
	void bizDocKeepsItsCorrelationIdAndFiltersAttributesByPrefix() {
		IData bizDoc = new IData();
		BizDocWrapper wrapper = new BizDocWrapper(bizDoc, interceptor);
		wrapper.setCorrelationId("bt=b2b");
		// This relies on setCorrelationId having created the attributes document.
		IData attributes = (IData) bizDoc.get(BizDocWrapper.DOC_ATTRIBUTES);
		attributes.put("ADI_route", "east");
		attributes.put("ADI_retries", 2);

		assertEquals("bt=b2b", wrapper.getCorrelationId());
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("route", "east");
		expected.put("retries", "2");
		// The prefix is stripped and the values become strings, so "ADI_retries" → 2 becomes
		// "retries" → "2". The correlation ID is not among the returned attributes.
		assertEquals(expected, wrapper.getBizDocAttributes("ADI_"));
	}
}
