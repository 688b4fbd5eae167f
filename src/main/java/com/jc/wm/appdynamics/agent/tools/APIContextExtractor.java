/*
 * Resolves reflective handles once, in the constructor, for API Gateway runtime methods, then
 * offers getters that run them on objects the caller passes in, mostly a request message context
 * or a handler. Each getter runs only if its handle was resolved, casts the result, logs any
 * ReflectorException through the interceptor and returns null on failure. getAPIService is the
 * hub: getApiName, getAPIDefinition, getNativeUrlFromContext and tags all start from the service
 * it finds. The phase value, AGenericInterceptor.BEFORE or AFTER, decides where that service is
 * read from.
 */
package com.jc.wm.appdynamics.agent.tools;

import java.net.URI;
import java.util.List;
import java.util.Map;

import unnamed.AGenericInterceptor;
import unnamed.IReflector;
import unnamed.ReflectorException;

/**
 * Tool class to extract some information from various (obscure) Webmethods APIGateway java object.
 */

public class APIContextExtractor {
	/**
	 * Class against which every handle except the invoke-state one is resolved.
	 */
	private static String REST_MESSAGE_CONTEXT_CLASS = "com.wm.lang.ns.jet.protocol.context.Jet10RestMessageContext";
	private static String CONTEXT_GET_PROPERTY = "getProperty";
	private static String MEDIATOR_HTTP_HANDLER_GET_SERVICE = "getService";
	private static String REST_MESSAGE_GET_HEADERS = "getHeaders";
	private static String SERVICE_GET_APIGATEWAY = "getApiGateway";
	private static String SERVICE_GET_APINAME = "getApiName";
	private static String APIGATEWAY_GET_DEFINITION = "getApiDefinition";
	private static String API_GET_URI = "getUri";
	private static String API_GET_TAGS = "getTags";
	private static String GET_MESSAGE_ID = "getMsgId";
	private static String GET_TENANT_ID = "getTenantId";	

	private static String JAVA_STRING = "java.lang.String";
	
	/**
	 * Property key on the invoke state; a non-null value for it gates reading the service from the
	 * invoke state in getAPIService.
	 */
	private  static  String SERVICE_FINDER_MATCH = "match";
	/**
	 * Property key holding the service object, read from the invoke state or, in the AFTER phase,
	 * from the request message context.
	 */
	private static  String PROPERTY_CLIENT_REQUEST_PARTS = "client_request_parts";
	
	private static String INVOKE_STATE = "com.wm.app.b2b.server.InvokeState";
	private static String GET_INVOKE_STATE = "getCurrentInvokeState";
	
	private IReflector _getPropertyReflector;
	private IReflector _getServiceReflector;
	private IReflector _getRequestHeadersReflector;
	private IReflector _getAPIName;
	private IReflector _getAPIGateway;
	private IReflector _getApiDefinitionReflector;
	private IReflector _getApiUri;
	private IReflector _getApiTags;
	private IReflector _getMessageID;
	private IReflector _invokeStateReflector;
	private IReflector _tenantIdReflector;
	
	/**
	 * Parameter type list for the one-argument getProperty(String) lookup; the other lookups pass
	 * null here.
	 */
	private static String[] reqStrType = {JAVA_STRING};
	private AGenericInterceptor _caller;
	
	public APIContextExtractor(AGenericInterceptor caller) {
		_caller = caller;
		// All lookups share one try, so if one lookup throws, the fields after it stay null and
		// the getters that check for null return null.
		try {
			_getPropertyReflector = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, CONTEXT_GET_PROPERTY, reqStrType);
			_getServiceReflector = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, MEDIATOR_HTTP_HANDLER_GET_SERVICE, null);
			_getRequestHeadersReflector = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, REST_MESSAGE_GET_HEADERS, null);
			_getAPIName = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, SERVICE_GET_APINAME, null);
			_getAPIGateway = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, SERVICE_GET_APIGATEWAY, null);
			_getApiDefinitionReflector = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, APIGATEWAY_GET_DEFINITION, null);
			_getApiUri = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, API_GET_URI, null);
			_getApiTags = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, API_GET_TAGS, null);			
			_getMessageID = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, GET_MESSAGE_ID, null);
			_invokeStateReflector = _caller.getReflectionProvider().getReflector(INVOKE_STATE, GET_INVOKE_STATE, null);
			_tenantIdReflector = _caller.getReflectionProvider().getReflector(REST_MESSAGE_CONTEXT_CLASS, GET_TENANT_ID, null);
			} catch (ReflectorException e) {
			_caller.logAgentError("Failed to instantiate reflection API.", e);
		}				
	}

	public String getTenantId() {
		String tenantId = null;
		if (_tenantIdReflector != null) {
			try {
				// Invoked with a null target object; the result is cast to String.
				tenantId = (String) _tenantIdReflector.invoke(null);
			} catch (ReflectorException e) {
				_caller.logAgentError("Error while extracting TenantID", e);
			}
		}
		return tenantId;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getRequestHeaders(Object reqMessageContext) {
		Map<String, String> headers = null;
		if (_getRequestHeadersReflector != null) {
			try {
				headers = (Map<String, String>) _getRequestHeadersReflector.invoke(reqMessageContext);
			} catch (ReflectorException e) {
				_caller.logAgentError("Error while extracting API client request headers", e);
			}
		}
		return headers;
	}
	
	/**
	 * Only the BEFORE phase yields a name; any other phase returns null without looking up the
	 * service.
	 */
	public String getApiName(int phase, Object handler, Object reqMessageContext) {
		String apiName = null;
		if (phase==AGenericInterceptor.BEFORE) {
			Object service = getAPIService(phase, handler, reqMessageContext);
			apiName = getApiName(service);
		}
		return apiName;
	}
	
	/**
	 * Reads getApiName from the service object, which getAPIService supplies in the phase-based
	 * overload.
	 */
	public String getApiName(Object service) {
		String apiName = null;
		if (_getAPIName!=null) {
			try {
				apiName = (String) _getAPIName.invoke(service);
			} catch (ReflectorException e) {
				_caller.logAgentError("Error while extracting API Name or Version", e);
			}
		}
		return apiName;
	}

	/**
	 * The message ID is read straight from the request message context.
	 */
	public String getMessageId(Object reqMessageContext) {
		String messageId = null;
		if (_getMessageID != null) {
			try {
				messageId = (String) _getMessageID.invoke(reqMessageContext);
			} catch (ReflectorException e) {
				_caller.logAgentError("Error while extracting API client requestMessageId", e);
			}
		}
		return messageId;
	}

	/**
	 * Only the AFTER phase is handled: the API definition is fetched through getAPIDefinition and
	 * its getUri result is cast to java.net.URI; any other phase returns null.
	 */
	public URI getNativeUrlFromContext(int phase, Object handler, Object reqMessageContext) {
		URI url = null;
		if (phase==AGenericInterceptor.AFTER) {
			Object apiDefinition = getAPIDefinition(phase, handler, reqMessageContext);
			if (_getApiUri != null && apiDefinition != null) {
				try {
					url = (URI) _getApiUri.invoke(apiDefinition);
				} catch (ReflectorException e) {
					_caller.logAgentError("Error while extracting API Name or Version", e);
				}
			}
		}
		return url;
	}

	@SuppressWarnings("unchecked")	
	public List<String> tags(int phase, Object handler, Object reqMessageContext) {
		List<String> tags = null;
		if (phase==AGenericInterceptor.AFTER) {
			Object apiDefinition = getAPIDefinition(phase, handler, reqMessageContext);
			if (_getApiTags!=null&&apiDefinition!=null) {
				try {
					tags = (List<String>) _getApiTags.invoke(apiDefinition);
				} catch (ReflectorException e) {
					_caller.logAgentError("Error while extracting API Name or Version", e);
				}
			}
		}
		return tags;
	}

	/**
	 * Two reflective hops: service to its gateway via getApiGateway, then gateway to its
	 * definition via getApiDefinition; a missing handle or a null service yields null.
	 */
	public Object getAPIDefinition(int phase, Object handler, Object reqMessageContext) {
		Object apiDefinition = null;
		Object service = getAPIService(phase, handler, reqMessageContext);
		if (_getAPIGateway != null && _getApiDefinitionReflector != null && service != null) {
			try {
				Object apiGateway = _getAPIGateway.invoke(service);
				apiDefinition = _getApiDefinitionReflector.invoke(apiGateway);
			} catch (ReflectorException e) {
				_caller.logAgentError("Error while extracting API Name or Version", e);
			}
		}
		return apiDefinition;
	}

	/**
	 * Finds the service object from up to two sources, the later one overriding the earlier.
	 */
	public Object getAPIService(int phase, Object handler, Object reqMessageContext) {
		Object service = null;
		try {
			// First source: the current invoke state, read with a null target and no arguments.
			Object invokeState = _invokeStateReflector.invoke(null, null);
			if (_getPropertyReflector != null ) {
				Object[] param = {SERVICE_FINDER_MATCH};
				Object match = _getPropertyReflector.invoke(invokeState, param); //Is the service already matched for this invoke state?
				// Only when the match property is set is client_request_parts taken from the
				// invoke state.
				if (match!=null) {
					Object[] param2 = {PROPERTY_CLIENT_REQUEST_PARTS};
					service = _getPropertyReflector.invoke(invokeState, param2);
				}
			}			
		} catch (ReflectorException e1) {
			_caller.logAgentError("Failed to get service property", e1);
		}
		// The phase-specific source replaces the invoke-state value only when its call runs and
		// succeeds; if its handle or source object is null or the call throws, the invoke-state
		// value (or null) is returned. Example: AFTER with a null reqMessageContext returns
		// whatever the invoke state held.
		if (phase==AGenericInterceptor.AFTER) {
			if (_getPropertyReflector != null && reqMessageContext != null) {
				try {
					Object[] param = {PROPERTY_CLIENT_REQUEST_PARTS};
					// AFTER phase: the service is the request context's client_request_parts
					// property.
					service = _getPropertyReflector.invoke(reqMessageContext, param);
				} catch (ReflectorException e) {
					_caller.logAgentError("Error while extracting mediator Handler Service name", e);
				}
			}
		} else if (_getServiceReflector != null && handler != null) {
			try {
				// Any other phase, BEFORE included: the service is the handler's getService
				// result.
				service = _getServiceReflector.invoke(handler);
			} catch (ReflectorException e) {
				_caller.logAgentError("Error while extracting mediator Handler Service name", e);
			}
		}	
		return service;
	}


}
