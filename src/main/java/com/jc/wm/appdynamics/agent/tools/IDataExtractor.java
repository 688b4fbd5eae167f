/*
 * Wraps IData access (IDataUtil get, put, getCursor and destroy; IDataCursor first, next, getKey,
 * getValue and hasMoreData; IDataFactory create) in reflective handles resolved once in the
 * constructor. Each method checks that its handle resolved, runs it, logs a ReflectorException at
 * debug level and returns null or false, so callers do not see that exception. Cursor use follows
 * an order, as BizDocWrapper shows: getCursor, first, then getKey and getValue with next until
 * hasMoreData is false, then destroyCursor.
 */
package com.jc.wm.appdynamics.agent.tools;

import unnamed.AGenericInterceptor;
import unnamed.IReflector;
import unnamed.ReflectorException;

public class IDataExtractor {
	private static String IDATA_UTIL_CLASS = "com.wm.data.IDataUtil";
	private static String IDATA_CURSOR_CLASS = "com.wm.data.IDataCursor";
	private static String IDATA_FACTORY_CLASS = "com.wm.data.IDataFactory";
	private static String STRING_CLASS = "java.lang.String";
	private static String OBJECT_CLASS = "java.lang.Object";

	private static String IDATA_GET = "get";
	private static String IDATA_PUT = "put";
	private static String IDATA_CURSOR_GET_VALUE = "getValue";
	private static String IDATA_GET_CURSOR = "getCursor";
	private static String IDATA_DESTROY_CURSOR = "destroy";
	private static String IDATA_FIRST_CURSOR = "first";
	private static String IDATA_NEXT_CURSOR = "next";
	private static String IDATA_KEY_CURSOR = "getKey";
	private static String IDATA_VALUE_CURSOR = "getValue";
	private static String IDATA_CURSOR_HASMORE = "hasMoreData";
	private static String CREATE_IDATA = "create";

	private IReflector _getAttributeReflector;
	private IReflector _putAttributeReflector;
	private IReflector _getCursorReflector;
	private IReflector _destroyCursorReflector;
	private IReflector _firstCursorReflector;
	private IReflector _nextCursorReflector;
	private IReflector _nextDataReflector;
	private IReflector _hasMoreDataRelector;
	private IReflector _keyDataReflector;
	private IReflector _valueDataReflector;
	private IReflector _createIDataReflector;
	
	private AGenericInterceptor _interceptor;

	public IDataExtractor(AGenericInterceptor intc) {
		_interceptor = intc;
		// All lookups sit in one try, so a failed lookup leaves its field and every later one
		// null, and the matching methods then return null or false.
		try {
			String[] arg = { STRING_CLASS };
			_getAttributeReflector = _interceptor.getReflectionProvider().getReflector(IDATA_UTIL_CLASS, IDATA_GET, arg);
			String[] args = { STRING_CLASS, OBJECT_CLASS };
			_putAttributeReflector = _interceptor.getReflectionProvider().getReflector(IDATA_UTIL_CLASS, IDATA_PUT, args);
			// Parameter type list for destroy, which takes the cursor as its one argument.
			String[] arg2 = { IDATA_CURSOR_CLASS };
			_getCursorReflector = _interceptor.getReflectionProvider().getReflector(IDATA_UTIL_CLASS, IDATA_GET_CURSOR, null);
			_destroyCursorReflector = _interceptor.getReflectionProvider().getReflector(IDATA_UTIL_CLASS, IDATA_DESTROY_CURSOR, arg2);			
			_nextDataReflector = _interceptor.getReflectionProvider().getReflector(IDATA_UTIL_CLASS, IDATA_GET_CURSOR, null);
			_firstCursorReflector = _interceptor.getReflectionProvider().getReflector(IDATA_CURSOR_CLASS, IDATA_FIRST_CURSOR, null);
			_keyDataReflector = _interceptor.getReflectionProvider().getReflector(IDATA_CURSOR_CLASS, IDATA_KEY_CURSOR, null);
			_valueDataReflector = _interceptor.getReflectionProvider().getReflector(IDATA_CURSOR_CLASS, IDATA_VALUE_CURSOR, null);
			_nextCursorReflector = _interceptor.getReflectionProvider().getReflector(IDATA_CURSOR_CLASS, IDATA_NEXT_CURSOR, null);
			_hasMoreDataRelector = _interceptor.getReflectionProvider().getReflector(IDATA_CURSOR_CLASS, IDATA_CURSOR_HASMORE, null);
			_createIDataReflector = _interceptor.getReflectionProvider().getReflector(IDATA_FACTORY_CLASS, CREATE_IDATA, null);
		} catch (ReflectorException e) {
			_interceptor.logAgentError("Failed initialised reflective API.", e);
		}
	}

	public Object create() {
		if (_createIDataReflector != null) {
			try {
				// Invoked with a null target; returns the new IData object, which setCorrelationId
				// attaches to a document.
				return _createIDataReflector.invoke(null);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling create IData object.", e);
			}
		}
		return null;		
	}
	
	/**
	 * Calls getCursor with a null target and the document as the one argument; returns the cursor
	 * or null.
	 */
	public Object getCursor(Object bizDocObject) {
		if (_getCursorReflector != null) {
			try {
				Object[] args = { bizDocObject };
				return _getCursorReflector.invoke(null, args);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling getCursor on business document object.", e);
				// Besides the debug log, this failure also prints its stack trace to standard
				// error.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Moves the cursor to its first entry; failures are only logged, so the caller carries on with
	 * the cursor.
	 */
	public void first(Object cursor) {
		if (_firstCursorReflector != null) {
			try {
				_firstCursorReflector.invoke(cursor);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling first on cursor object.", e);
			}
		}
	}

	/**
	 * Advances the cursor and returns the call's result, or null when the handle is missing or the
	 * call fails.
	 */
	public Object next(Object cursor) {
		if (_nextCursorReflector != null) {
			try {
				return _nextCursorReflector.invoke(cursor);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling next on cursor object.", e);
			}
		}
		return null;
	}

	/**
	 * Returns false when the handle is missing or the call fails, which ends a do-while walk such
	 * as the one in BizDocWrapper.
	 */
	public boolean hasMoreData(Object cursor) {
		if (_hasMoreDataRelector != null) {
			try {
				return (Boolean) _hasMoreDataRelector.invoke(cursor);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling hasMoreData on cursor object.", e);
			}
		}
		return false;
	}

	/**
	 * Releases the cursor by passing it as the one argument to destroy with a null target; returns
	 * the call's result or null.
	 */
	public Object destroyCursor(Object cursor) {
		if (_destroyCursorReflector != null) {
			try {
				Object[] args = { cursor };
				return _destroyCursorReflector.invoke(null, args);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling destroy on cursor object.", e);
			}
		}
		return null;
	}

	/**
	 * Key of the entry under the cursor, cast to String; null on failure.
	 */
	public String getKey(Object cursor) {
		if (_keyDataReflector != null) {
			try {
				return (String) _keyDataReflector.invoke(cursor);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling getKey on cursor object.", e);
			}
		}
		return null;
	}
	
	/**
	 * Value of the entry under the cursor, of any type; null on failure.
	 */
	public Object getValue(Object cursor) {
		if (_valueDataReflector != null) {
			try {
				return _valueDataReflector.invoke(cursor);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling getValue on cursor object.", e);
			}
		}
		return null;
	}
	
	/**
	 * Invokes get(String) on the given object with the attribute name; returns the result, or null
	 * when the handle is missing or the call fails.
	 */
	public Object getAttribute(Object bizDocObject, String attribName) {
		if (_getAttributeReflector != null) {
			try {
				Object[] args = { attribName };
				return _getAttributeReflector.invoke(bizDocObject, args);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling get on business document object.", e);
			}
		}
		return null;
	}

	/**
	 * Invokes put(String, Object) on the given object with the name and value; failures are logged
	 * and dropped.
	 */
	public void putAttribute(Object bizDocObject, String attribName, Object attribValue) {
		if (_putAttributeReflector != null) {
			try {
				Object[] args = { attribName, attribValue };
				_putAttributeReflector.invoke(bizDocObject, args);
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error calling put on business document object.", e);
			}
		}
	}

}
