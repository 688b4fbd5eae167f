/*
 * Reports the API gateway's ISServerManager.send as an exit call. Two reflectors, built once in
 * the constructor, read the endpoint string and the TRANSPORT_HEADERS property from the
 * intercepted object. onMethodBegin passes the host name of that endpoint and the header map to
 * startExitCall. onMethodEnd hands whatever state it returned to endExitCall. Reflection failures
 * are logged and not rethrown, so the URL falls back to the host name of an empty string and the
 * headers fall back to null.
 */
package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.IReflector;
import unnamed.ReflectorException;
import unnamed.Rule;

public class ISServerManagerInterceptor  extends WmInterceptor {
	private static final String INTERCEPT_CLASS = "com.softwareag.apigateway.is.managers.ISServerManager";
	private static final String SEND_METHOD = "send";

	private static final String GET_ENDPOINT_ADDRESS = "getEndpoint";
	private static final String GET_CONTEXT_HEADERS = "getProperty";

	/**
	 * This is the property key passed to getProperty when fetching the transport header map.
	 */
	private String TRANSPORT_HEADERS;
	
	private IReflector _getUrlFromEndpointfReflector;
	private IReflector _getHeaderReflector;
	
	public ISServerManagerInterceptor() {
		getLogger().info("ISServerManagerInterceptor.ISServerManagerInterceptor building reflectors");
		TRANSPORT_HEADERS = "TRANSPORT_HEADERS";
		// The reflector calls the no-argument getEndpoint on the target and expects a String.
		_getUrlFromEndpointfReflector = (IReflector) this.getNewReflectionBuilder()
				.invokeInstanceMethod(GET_ENDPOINT_ADDRESS, true, new String[0], "java.lang.String")
				.build();
		// The reflector calls getProperty(String) and returns a plain Object, which getHeaders
		// then casts.
		_getHeaderReflector = (IReflector) this.getNewReflectionBuilder()
				.invokeInstanceMethod(GET_CONTEXT_HEADERS, true, new String[]{"java.lang.String"}, "java.lang.Object")
				.build();
	}

	@Override
	public List<Rule> initializeRules() {
		List<Rule> rules = new ArrayList<Rule>();
		rules.add(ruleForClassAndMethod(INTERCEPT_CLASS, SEND_METHOD));
		return rules;
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		return startExitCall(getEndPointUrl(object), getHeaders(object));
	}

	@Override
	public void onMethodEnd(Object state, Object object, String className,
			String methodName, Object[] params, Throwable exception,
			Object outvalue) {
		endExitCall(state);
	}
	
	public String getEndPointUrl(Object target){
		// The empty default means that a failed reflection still gives getHostName a non-null
		// string.
		String destUrl = "";
		try {
			destUrl = (String) _getUrlFromEndpointfReflector.execute(target);
		} catch (ReflectorException e) {
			getLogger().error("ISServerManagerInterceptor.getEndPointUrl", e);
		}
		return getHostName(destUrl);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, String> getHeaders(Object target){
		try {
			// The result is cast to a map without checking its key or value types.
			return (Map) _getHeaderReflector.execute(target, TRANSPORT_HEADERS);
		} catch (ReflectorException e) {
			getLogger().error("ISServerManagerInterceptor.getHeaders", e);
		}
		return null;
	}


}
