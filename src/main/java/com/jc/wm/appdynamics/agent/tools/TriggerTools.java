/*
 * Carries a correlation id across messaging. The update methods write it into an outgoing
 * document, either under the transactionId key of its _env sub-document or as a property on a JMS
 * message, and getCorrelationIdFromPipeline reads it back from an incoming pipeline through the
 * same IDataExtractor.
 */
package com.jc.wm.appdynamics.agent.tools;

import unnamed.AppdynamicsAgent;

public class TriggerTools {

	public static final String PUB_ENV_ATTRIB_TRACE_ID		= "transactionId";

	public static String getCorrelationIdFromPipeline(IDataExtractor extractor, Object pipeline){
		
		// A JMSMessage entry takes priority; the pipeline is scanned for an _env envelope only
		// when there is none.
		Object jmsMsg = extractor.getAttribute(pipeline, "JMSMessage");
		if (jmsMsg != null){
			return getTransactionIdInJMSMessage(extractor, jmsMsg);
		} else {
		
			final Object cursor = extractor.getCursor(pipeline);
			String ret = null;
			// The do-while reads the first entry before hasMoreData is checked, and it stops at
			// the first entry that carries a transaction id; the cursor is destroyed after the
			// loop ends.
			do{
				ret = getTransactionIdInMessagingEnvelope(extractor, extractor.next(cursor));
			} while(ret == null && extractor.hasMoreData(cursor));
			extractor.destroyCursor(cursor);
			
			return ret;
		}
	}

	/**
	 * In case of a normal Publish document, stores the correlation id in the "_env" attribute of the document,
	 * creating that attribute if it is missing.
	 */
	public static final void updatePublishDocWithCorrelationId(IDataExtractor extractor, Object publishDocument, String correlationId){
		Object envValue = extractor.getAttribute(publishDocument, "_env");
		if (envValue == null){
			envValue = extractor.create();
			extractor.putAttribute(publishDocument, "_env", envValue);
		}
		extractor.putAttribute(envValue, PUB_ENV_ATTRIB_TRACE_ID, correlationId);
	}
	
	public static final void updateJMSPublishDocWithCorrelationId(IDataExtractor extractor, Object message, String correlationId){
		extractor.putAttribute(message, AppdynamicsAgent.INHERITED_TRANSACTION_ID_REFERENCE, correlationId);
	}
	
	private static final String getTransactionIdInMessagingEnvelope(IDataExtractor extractor, Object doc){
		final Object envValue = extractor.getAttribute(doc, "_env");
		if (envValue != null){
			return (String)extractor.getAttribute(envValue, PUB_ENV_ATTRIB_TRACE_ID);			
		}
		return null;
	}
	
	private static final String getTransactionIdInJMSMessage(IDataExtractor extractor, Object message){
		Object prop = extractor.getAttribute(message, AppdynamicsAgent.INHERITED_TRANSACTION_ID_REFERENCE);
		if (prop != null){
			return (String)prop;
		}
		return null;
	}
}
