/*
 * Reads the URL and base URL of a request object of the class named by
 * BindingConstants.MIRI_REQUEST_CLASS and writes a temporary request header to it, all through
 * handles resolved once in the constructor. Each method returns null when its handle is missing or
 * its call throws, and failures are logged through the interceptor.
 */
package com.jc.wm.appdynamics.agent.tools;

import unnamed.AGenericInterceptor;
import unnamed.IReflector;
import unnamed.ReflectorException;

public class HttpContextExtractor {

	private static String GET_URL = "getUrl";
	private static String GET_BASE_URL = "getBaseUrl";
	private static String TEMP_HEADER_INFO = "getTemporaryRequestHeaderInfo";
	private static String TEMP_HEADER_INFO_PUT = "putTemporaryRequestHeaderInfo";
	private static String STRING_CLASS = "java.lang.String";
	private static String OBJECT_CLASS = "java.lang.Object";
	
	private IReflector _getUrlReflector;
	private IReflector _getBaseUrlReflector;	
	private IReflector _tempHeaderInfoReflector;
	private IReflector _tempHeaderInfoPutReflector;

	private AGenericInterceptor _interceptor;
	public HttpContextExtractor(AGenericInterceptor interceptor) {		
		_interceptor = interceptor;
		// One try covers all four lookups, so a failure leaves that field and those after it null.
		try {			
			_getUrlReflector = _interceptor.getReflectionProvider().getReflector(BindingConstants.MIRI_REQUEST_CLASS, GET_URL, null);
			_getBaseUrlReflector = _interceptor.getReflectionProvider().getReflector(BindingConstants.MIRI_REQUEST_CLASS, GET_BASE_URL, null);			
			String[] arg1 = {STRING_CLASS};
			_tempHeaderInfoReflector = _interceptor.getReflectionProvider().getReflector(BindingConstants.MIRI_REQUEST_CLASS, TEMP_HEADER_INFO, arg1);
			String[] args = {STRING_CLASS, OBJECT_CLASS};
			_tempHeaderInfoPutReflector = _interceptor.getReflectionProvider().getReflector(BindingConstants.MIRI_REQUEST_CLASS, TEMP_HEADER_INFO_PUT, args);
		} catch (ReflectorException e) {
			_interceptor.logAgentError("Failed initialised reflective API.", e);
		}
	}
	
	public String getUrl(Object httpRequest) {
		if (_getUrlReflector != null) {
			try {
				return (String) _getUrlReflector.invoke(httpRequest);
			} catch (ReflectorException e) {
				_interceptor.logAgentError("Failed to get URL from MIRI request context.", e);
			}
		}
		return null;
	}

	public String getBaseUrl(Object httpRequest) {
		if (_getBaseUrlReflector != null) {
			try {
				return (String) _getBaseUrlReflector.invoke(httpRequest);
			} catch (ReflectorException e) {
				_interceptor.logAgentError("Failed to get URL from MIRI request context.", e);
			}
		}
		return null;
	}
	
	/**
	 * Writes the header only when getTemporaryRequestHeaderInfo has nothing for that name, so an
	 * existing value is not overwritten. Returns the put call's result cast to String; null when
	 * the header already exists, a handle is missing or a call fails.
	 */
	public String setRequestHeader(Object httpRequest, String fieldName, String fieldValue) {
		if (_tempHeaderInfoReflector != null) {
			try {
				// The field name is the single argument of the one-String lookup.
				Object info = _tempHeaderInfoReflector.invoke(httpRequest, fieldName);
				if (info == null) {
					if (_tempHeaderInfoPutReflector != null) {
						Object[] args = {fieldName, fieldValue};
						return (String) _tempHeaderInfoPutReflector.invoke(httpRequest, args);
					}
				}				
			} catch (ReflectorException e) {
				_interceptor.logAgentDebug("Error adding Header field to Mindreef lib internal request.", e);
			}			
		}
		return null;
	}
}
