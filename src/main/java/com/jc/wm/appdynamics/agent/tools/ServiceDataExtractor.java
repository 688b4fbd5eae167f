/*
 * Pulls details about a running service call out of server objects by calling their methods
 * through reflectors, which the interceptor looks up by class and method name: the top-level flag,
 * status, thrown exception, names, tenant and stage ids, correlation and context ids, and HTTP
 * request and response data. The constructor resolves all of its reflectors once. Each getter then
 * chains them, usually starting from the invoke state got from args[0], from a target or from a
 * null target, and stepping on to the audit runtime, the service or the context stack. Most
 * reflection failures become a fallback value (false, -1, null or an empty string) instead of an
 * exception, so callers must check for these.
 */
package com.jc.wm.appdynamics.agent.tools;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import unnamed.AGenericInterceptor;
import unnamed.AppdynamicsAgent;
import unnamed.IReflector;
import unnamed.ReflectorException;

public class ServiceDataExtractor {

	/**
	 * Method names passed to getReflector in the constructor, each paired there with a server
	 * class name.
	 */
	private static String IS_TOP_SERVICE 						= "isTopLevelService";
	private static String GET_STATUS			 				= "getStatus";
	private static String GET_THROWN_EXCEPTION	 				= "getThrownException";
	private static String GET_NS_NAME	 						= "getNSName";
	private static String GET_FULL_NAME							= "getFullName";
	private static String GET_INVOKE_STATE						= "getInvokeState";
	private static String GET_CUSTOM_AUDIT_ID					= "getCustomAuditId";
	private static String GET_PACKAGE_NAME						= "getPackageName";
	private static String GET_STAGE_ID							= "getStageId";
	private static String GET_TENANT_ID							= "getTenantId";
	private static String GET_GSTATE							= "gState";
	private static String GET_REQ_HEADERS						= "getReqHeaders";
	private static String GET_REQ_URL							= "getReqURL";
	private static String GET_HTTP_HEADERS						= "getHttpHeaders";
	private static String GET_RESPONSE_CODE						= "getResponseCode";
	private static String GET_RESPONSE_MESSAGE					= "getResponseMessage";
	
	private static String GET_SERVICE_NAME						= "getServiceName";
	
	
	private static String INVOKE_STATE							= "getInvokeState";
	private static String GET_AUDIT_RUNTIME						= "getAuditRuntime";
	private static String GET_CONTEXT_STACK						= "getContextStack";
	
	private static String SESSION_ATTRIBUTE						= "session-attribute";
	
	private static String GET_INTERNAL_RESP_HDR					= "getInternalResponseHeader";
	private static String GET_INTERNAL_RESP_STAT_MESSAGE		= "getRespStatusMessage";

	
	/**
	 * Each reflector is bound in the constructor to one server class and method and is run with
	 * execute(target, args); the getters below share them and never reassign them.
	 */
	private IReflector _isTopLevelReflector;
	private IReflector _getStatusReflector;
	private IReflector _getThrownExceptionReflector;
	private IReflector _baseServiceReflector;	
	private IReflector _nsNameReflector;
	private IReflector _invokeStateReflector;
	private IReflector _auditRuntimeReflector;
	private IReflector _contextStackReflector;
	private IReflector _customAuditIdReflector;
	private IReflector _packageNamedReflector;
	private IReflector _stageIdReflector;
	private IReflector _tenantIdReflector;
	private IReflector _gStateReflector;
	private IReflector _getResponseCodeReflector;
	private IReflector _getResponseMessageReflector;
	private IReflector _reqHeadersReflector;
	private IReflector _httpHeadersReflector;
	private IReflector _requestUrlReflector;
	private IReflector _simpleNameReflector;
	private IReflector _fullNameReflector;
	private IReflector _circuitBreakerSessionReflector;
	private IReflector _internalResponseHeaderReflector;
	private IReflector _internalResponseHeaderStatMessageReflector;

	/**
	 * Kept so that getFieldValue can read the contextStack and buffer fields by name, since no
	 * reflector covers them.
	 */
	private AGenericInterceptor _inteceptor;
	
	
	public ServiceDataExtractor(AGenericInterceptor interceptor){
		// The assignments run in order inside one try, so an exception from any lookup leaves that
		// reflector and every later one null; the error goes to ErrorHandler and the object is
		// still built.
		try{
			_inteceptor = interceptor;
			_isTopLevelReflector 				  	= interceptor.getReflector("com.wm.app.b2b.server.BaseService", IS_TOP_SERVICE);
			_getStatusReflector 					= interceptor.getReflector("com.wm.app.b2b.server.BaseService", GET_STATUS);
			_getThrownExceptionReflector			= interceptor.getReflector("com.wm.app.b2b.server.BaseService", GET_THROWN_EXCEPTION);
			_baseServiceReflector					= interceptor.getReflector("com.wm.lang.ns.NSService", "getService");				
			_circuitBreakerSessionReflector			= interceptor.getReflector("com.wm.app.b2b.server.CircuitBreakerThread", "getSession");
			_nsNameReflector						= interceptor.getReflector("com.wm.lang.ns.NSService", GET_NS_NAME);
			_fullNameReflector  					= interceptor.getReflector("com.wm.lang.ns.NSElement", GET_FULL_NAME);
			_invokeStateReflector					= interceptor.getReflector("com.wm.lang.ns.NSService", INVOKE_STATE);
			_customAuditIdReflector 				= interceptor.getReflector("com.wm.lang.ns.NSElement", GET_CUSTOM_AUDIT_ID);
			_packageNamedReflector	  				= interceptor.getReflector("com.wm.lang.ns.NSElement", GET_PACKAGE_NAME);
			_stageIdReflector 						= interceptor.getReflector("com.wm.lang.ns.NSService", GET_STAGE_ID);
			_tenantIdReflector	 					= interceptor.getReflector("com.wm.lang.ns.NSService", GET_TENANT_ID);
			_gStateReflector	 					= interceptor.getReflector("com.wm.app.b2b.server.InvokeState", GET_GSTATE);
			_reqHeadersReflector					= interceptor.getReflector("com.wm.lang.http.HTTPRequest", GET_REQ_HEADERS);
			_requestUrlReflector					= interceptor.getReflector("com.wm.lang.http.HTTPRequest", GET_REQ_URL);
			_httpHeadersReflector					= interceptor.getReflector("com.wm.lang.http.HTTPEvent", GET_HTTP_HEADERS);
			_getResponseCodeReflector				= interceptor.getReflector("com.wm.lang.ns.NSServiceException", GET_RESPONSE_CODE);
			_getResponseMessageReflector			= interceptor.getReflector("com.wm.lang.ns.NSServiceException", GET_RESPONSE_MESSAGE);
			_simpleNameReflector					= interceptor.getReflector("com.wm.lang.ns.NSElement", GET_SERVICE_NAME);
			_auditRuntimeReflector					= interceptor.getReflector("com.wm.app.b2b.server.InvokeState", GET_AUDIT_RUNTIME);
			_contextStackReflector					= interceptor.getReflector("com.wm.app.b2b.server.InvokeState", GET_CONTEXT_STACK);
			_internalResponseHeaderReflector		= interceptor.getReflector("com.wm.lang.ns.NSServiceException", GET_INTERNAL_RESP_HDR);
			_internalResponseHeaderStatMessageReflector		= interceptor.getReflector("com.wm.app.b2b.server.ResponseHeader", GET_INTERNAL_RESP_STAT_MESSAGE);
		} catch(Exception ex){
			ErrorHandler.handle(ex);
		}
	}
	
	/**
	 * Walks from args[0] to its invoke state, then to the audit runtime, and asks that runtime
	 * whether the service is top level; a ReflectorException at any step gives false.
	 */
	public boolean isTopLevelService(Object[] args){
		try{
			Object invokeState = _invokeStateReflector.execute(args[0], null);
			Object auditRuntime = _auditRuntimeReflector.execute(invokeState, null);
			return (Boolean)_isTopLevelReflector.execute(auditRuntime, null);
		} catch(ReflectorException ex){
			return false;
		}
	}
	
	/**
	 * Follows the same chain as isTopLevelService but ends in the audit runtime's status; -1 marks
	 * a failed lookup.
	 */
	public int getStatus(Object[] args){
		try{
			Object invokeState = _invokeStateReflector.execute(args[0], null);
			Object auditRuntime = _auditRuntimeReflector.execute(invokeState, null);
			return (Integer)_getStatusReflector.execute(auditRuntime, null);
		} catch(ReflectorException ex){
			return -1;
		}
	}
	
	/**
	 * Takes the thrown exception from slot 1 of the context stack's buffer array, reached through
	 * raw field reads, rather than from the invoke state itself. Only a ReflectorException becomes
	 * null, so other failures, such as a buffer shorter than two slots, reach the caller.
	 */
	public Throwable getThrownException(Object[] args){
		try{
			Object invokeState = _invokeStateReflector.execute(args[0], null);
			Object contextStack = _inteceptor.getFieldValue(invokeState, "contextStack");
			Object[] invokeStateStack = (Object[])_inteceptor.getFieldValue(contextStack, "buffer");
			final Object savedRootInvokeState = invokeStateStack[1];
			return (Throwable)_getThrownExceptionReflector.execute(savedRootInvokeState, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	/**
	 * Goes from args[0] to its invoke state, then to the service via getService, and returns that
	 * service's full name, or null if any step fails.
	 */
	public String getServiceName(Object[] args){
		try{
			Object invokeState = this._invokeStateReflector.execute(args[0], null);
			Object nsService = _baseServiceReflector.execute(invokeState, null);
			return (String)this._fullNameReflector.execute(nsService, null);
		}
		catch(ReflectorException ex)
		{
			return null;
		}
	}
	
	/**
	 * Follows the same chain as getServiceName but ends in the package name.
	 */
	public String getPackageName(Object[] args){
		try{
			Object invokeState = _invokeStateReflector.execute(args[0], null);
			Object nsService = _baseServiceReflector.execute(invokeState, null);
			return (String)_packageNamedReflector.execute(nsService, null);
		}
		catch(ReflectorException ex)
		{
			return null;
		}
	}	

	
	/**
	 * Unlike the getters that take args, this starts from a null target; on any failure it reports
	 * to ErrorHandler and returns the empty string rather than null.
	 */
	public String getTenantId(){
		String ret = "";
		try{
			Object invokeState = _invokeStateReflector.execute(null, null);
			Object nsService = _baseServiceReflector.execute(invokeState, null);
			ret =  (String)_tenantIdReflector.execute(nsService, null);
		} catch(ReflectorException ex){
			ErrorHandler.handle(ex);
		} catch(Exception ex){
			ErrorHandler.handle(ex);
		}
		return ret;
	}
	
	/**
	 * Mirrors getTenantId and returns the stage id, or the empty string on failure.
	 */
	public String getStageId(){
		String ret = "";
		try{
			Object invokeState = _invokeStateReflector.execute(null, null);
			Object nsService = _baseServiceReflector.execute(invokeState, null);
			ret =  (String)_stageIdReflector.execute(nsService, null);
		} catch(ReflectorException ex){
			ErrorHandler.handle(ex);
		} catch(Exception ex){
			ErrorHandler.handle(ex);
		}
		return ret;
	}
	
	/**
	 * Gives one correlation id per state table. The first call finds no entry under
	 * CORRELATION_ID_REFERENCE and stores a random UUID string, and later calls on the same table
	 * read that stored value back. The result is null when the table is null or a
	 * ReflectorException occurs.
	 */
	@SuppressWarnings("unchecked")
	public String getCorrelationId(){

		try{
			Object invokeState = _invokeStateReflector.execute(null, null);
			Object gState = _invokeStateReflector.execute(invokeState, null);
			Hashtable<Object, Object> stateTable = (Hashtable<Object, Object>)_gStateReflector.execute(gState, null);
			if (stateTable != null){
				Object correlationObject = stateTable.get(AppdynamicsAgent.CORRELATION_ID_REFERENCE);
				
				// first call in this invocation: create and store a new correlation id
				if (correlationObject == null){
				  	stateTable.put(AppdynamicsAgent.CORRELATION_ID_REFERENCE, UUID.randomUUID().toString());
				}
				
				// The value is read back after the put, so both branches return the stored value.
				return (String)stateTable.get(AppdynamicsAgent.CORRELATION_ID_REFERENCE);
			}
		} catch(ReflectorException ex){
			ErrorHandler.handle(ex);
		}
		return null;
	}
	
	/**
	 * Returns the string form of slot 1 of the context stack buffer, reached as in
	 * getThrownException; string concatenation turns a null slot into the text "null".
	 */
	public String getContextId(){
		try{
			Object invokeState = _invokeStateReflector.execute(null, null);
			Object contextStack = _inteceptor.getFieldValue(invokeState, "contextStack");
			Object[] invokeStateStack = (Object[])_inteceptor.getFieldValue(contextStack, "buffer");
			return "" + invokeStateStack[1];
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	/**
	 * Identifies the context by the hash code of the context stack object, written as a decimal
	 * string.
	 */
	public String getCustomContextId(){
		try{
			Object invokeState = _invokeStateReflector.execute(null, null);
		
			Object auditRuntime = _auditRuntimeReflector.execute(invokeState, null);

			Object contextStack = _contextStackReflector.execute(invokeState, null);
			return "" + contextStack.hashCode();	
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	public String getRequestUrl(Object target){
		try{
			return (String)_requestUrlReflector.execute(target, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getRequestHeaders(Object target){
		try{
			return (Map<String, String>)_reqHeadersReflector.execute(target, null);
		} catch(ReflectorException ex){
			return null;
		}		
	}
	
	/**
	 * Null when the headers cannot be read; otherwise the value under
	 * TRANSACTION_CORRELATION_HEADER, which is null when that header is absent.
	 */
	public String getRequestCorrelationHeader(Object target){
		final Map<String, String> headers = getRequestHeaders(target);
		return headers == null ? null : headers.get(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER);
	}
	
	/**
	 * The headers lookup runs first, so a failure there yields -1 in every case. After that, a
	 * non-null target whose class description lacks the lowercase text "post" gives 200 without
	 * reading any code. A null target, or a class whose name contains "post", gives the code read
	 * from the headers object.
	 */
	public int getResponseCodeFromHttpRevInvokeDispatch(Object target){
		try{
			Object respHeader = _httpHeadersReflector.execute(target, null);
			return (target != null && !target.getClass().toString().contains("post"))? 200 :(int)_getResponseCodeReflector.execute(respHeader, null);
		} catch(ReflectorException ex){
			return -1;
		}
	}
	
	/**
	 * Works in two steps, first the internal response header of target and then that header's
	 * status message; null if either step fails.
	 */
	public String getResponseStatusFromHttpRevInvokeDispatch(Object target){
		try{
			Object internalRespHeader = _internalResponseHeaderReflector.execute(target, null);
			return (String)_internalResponseHeaderStatMessageReflector.execute(internalRespHeader, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	/**
	 * Gives -1 when the code cannot be read.
	 */
	public int getResponseCode(Object target){
		try{
			return (Integer)_getResponseCodeReflector.execute(target, null);
		} catch(ReflectorException ex){
			return -1;
		}
	}
	

	public String getResponseMessage(Object target){
		try{
			return (String)_getResponseMessageReflector.execute(target, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
	

	/**
	 * Follows the same chain as getServiceName but starts from target itself rather than from
	 * args[0].
	 */
	public String getServiceNameForTrigger(Object target){
		try{
			Object invokeState = _invokeStateReflector.execute(target, null);
			Object nsService = _baseServiceReflector.execute(invokeState, null);
			return (String)_fullNameReflector.execute(nsService, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	public String getFullName(Object target){
		try{
			return(String)_fullNameReflector.execute(target, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
	
	/**
	 * Returns the session of the given circuit-breaker thread object, or null on failure.
	 */
	public Object getSessionFromCircuitBreakerThread(Object target){
		try{
			return _circuitBreakerSessionReflector.execute(target, null);
		} catch(ReflectorException ex){
			return null;
		}
	}
}
