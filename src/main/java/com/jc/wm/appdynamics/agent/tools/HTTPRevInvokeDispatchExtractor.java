/*
 * Adds a header field to an internal outbound request object by reflection: it reads the request's
 * headers field, then calls the two-String method a on that header container with the field name
 * and value. Lookup and call failures are logged at debug level and otherwise ignored.
 */
package com.jc.wm.appdynamics.agent.tools;

import unnamed.AGenericInterceptor;
import unnamed.IReflector;
import unnamed.ReflectorException;

public class HTTPRevInvokeDispatchExtractor {

	private IReflector _requestHeadersReflector;
	private IReflector _setHeaderReflector;
	private static String INTERNAL_REQUEST_HEADERS = "com.mindreef.javaclient.f";
	private static String SET_FIELD_METHOD = "a";	
	private static String STRING_CLASS = "java.lang.String";
	private AGenericInterceptor _inteceptor;
	
	public HTTPRevInvokeDispatchExtractor(AGenericInterceptor intc) {
		_inteceptor = intc;
		try {
			_requestHeadersReflector = _inteceptor.getReflectionProvider().getField(INTERNAL_REQUEST_HEADERS, "headers");
			String[] method = {STRING_CLASS, STRING_CLASS};
			// Method a is looked up with two String parameters, matching the name and value passed
			// in args.
			_setHeaderReflector = _inteceptor.getReflectionProvider().getReflector(INTERNAL_REQUEST_HEADERS, SET_FIELD_METHOD, method);
		} catch (ReflectorException e) {
			_inteceptor.logAgentDebug("Error while creating the Reflectors for HTTP outbound header injection.", e);
		}
	}

	/**
	 * Does nothing when either handle failed to resolve in the constructor.
	 */
	public void addHeaderFieldToInternalHttpRequest(Object internalRequest, String fieldName, String fieldValue) {
        if (_requestHeadersReflector != null && _setHeaderReflector != null) {
			try {
				 Object headerContainer = _requestHeadersReflector.invoke(internalRequest);
				 Object[] args = {fieldName, fieldValue};
				 _setHeaderReflector.invoke(headerContainer, args);
			} catch (ReflectorException e) {
				_inteceptor.logAgentDebug("Error adding Header field to Mindreef lib internal request.", e);
			}
		}
	}
}
