/*
 * Wraps a business document object and reads its ID, sender, receiver, type name and Attributes
 * record through IDataExtractor. The correlation ID lives in Attributes under the appDynamics-id
 * key; setCorrelationId creates that record when it is missing, and getCorrelationId reads it back
 * through getBizDocAttributes.
 */
package com.jc.wm.appdynamics.agent.tools;

import java.util.HashMap;
import java.util.Map;

import unnamed.AGenericInterceptor;

public class BizDocWrapper {
	public static final String BIZDOC_RECORD = "bizDoc";
	public static final String GLOBAL_TRACING_ID = "appDynamics-id";
	public static final String DOC_ID = "DocumentID";
	public static final String DOC_SENDER_ID = "SenderID";
	public static final String DOC_RECEIVER_ID = "ReceiverID";
	public static final String DOC_TYPE = "DocType";
	public static final String DOC_TYPE_NAME = "TypeName";
	public static final String DOC_ATTRIBUTES = "Attributes";
	
	private Object _bizDoc;
	private IDataExtractor _idataExtractor;

	public BizDocWrapper(Object biDoc, AGenericInterceptor aGenericInterceptor) {
		_bizDoc = biDoc;
		_idataExtractor = new IDataExtractor(aGenericInterceptor);		
	}
	
	/**
	 * Two-level read: the DocType record first, then its TypeName field.
	 */
	public String getBizDocType() {
		Object docType = _idataExtractor.getAttribute(_bizDoc, DOC_TYPE);
		return (String) _idataExtractor.getAttribute(docType, DOC_TYPE_NAME);
	}
	
	public String getBizDocId() {
		return (String) _idataExtractor.getAttribute(_bizDoc, DOC_ID);
	}
	
	public String getSenderId() {
		return (String) _idataExtractor.getAttribute(_bizDoc, DOC_SENDER_ID);
	}

	public String getReceiverId() {
		return (String) _idataExtractor.getAttribute(_bizDoc, DOC_RECEIVER_ID);
	}

	public String getCorrelationId() {
		if (_bizDoc != null) {
			// Reads the full, unfiltered attribute map; returns null when the document or the key
			// is absent.
			return getBizDocAttributes(null).get(GLOBAL_TRACING_ID);
		}
		return null;
	}
	
	public void setCorrelationId(String correlationId) {
		// If the document has no Attributes record, a new one is created and attached first, so
		// the ID write has a record to go into.
		Object attribs = _idataExtractor.getAttribute(_bizDoc, DOC_ATTRIBUTES);
		if (attribs == null) {
			attribs = _idataExtractor.create();
			_idataExtractor.putAttribute(_bizDoc, DOC_ATTRIBUTES, attribs);			
		}		
		_idataExtractor.putAttribute(attribs, GLOBAL_TRACING_ID, correlationId);
	}
	
	/**
	 * Reads Attributes through a cursor on the document, then walks that record's entries into a
	 * new map of strings.
	 */
	public Map<String, String> getBizDocAttributes(String filter) {
		Map<String, String> attributes = new HashMap<String, String>();
		Object cursor = _idataExtractor.getCursor(_bizDoc);
		Object attribs = _idataExtractor.getAttribute(cursor, DOC_ATTRIBUTES);
		// This first cursor is destroyed at once; a second cursor is opened on the Attributes
		// record for the walk.
		_idataExtractor.destroyCursor(cursor);
		if (attribs != null) {			
			cursor = _idataExtractor.getCursor(attribs);
			_idataExtractor.first(cursor);
			// do-while: the first entry is read before hasMoreData is checked, and next is called
			// before each check.
			do {
				String key = _idataExtractor.getKey(cursor);
				Object value = _idataExtractor.getValue(cursor);
				if (filter == null
						|| key.startsWith(filter)) {
					if (filter != null
							&& key.indexOf(filter) != -1) {
						// The key starts with the filter, so indexOf returns 0 and the first four
						// characters are dropped: filter "wm_." and key "wm_.sender" are stored as
						// "sender".
						key = key.substring(key.indexOf(filter)+4);
					}
					// Strings are kept as they are; Boolean, Integer, Double and Float values
					// become text; values of any other type are left out.
					if (value instanceof String) {
						attributes.put(key, (String) value);
					} else if (value instanceof Boolean 
							|| value instanceof Integer 
							|| value instanceof Double 
							|| value instanceof Float) {
						attributes.put(key, "" + value);
					} 
	
				}
				_idataExtractor.next(cursor);
			} while (_idataExtractor.hasMoreData(cursor));
			_idataExtractor.destroyCursor(cursor);
		}
		return attributes;
	}	
}
