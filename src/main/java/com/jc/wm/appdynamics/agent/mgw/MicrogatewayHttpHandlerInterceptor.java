/*
 * Traces requests handled by the microgateway HTTP handler as business transactions. The
 * constructor builds reflectors once, so the handler's request argument can be read without
 * compile-time types, and initializeRules hooks both process and mediate. onMethodBegin reads the
 * incoming correlation header from the first argument and starts a transaction, which it returns
 * as the state that onMethodEnd receives. When process ends, the API name and status code from
 * that same argument name the transaction and mark it as failed on error statuses, and then the
 * transaction is ended.
 */
package com.jc.wm.appdynamics.agent.mgw;

import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppdynamicsAgent;
import unnamed.EntryTypes;
import unnamed.IReflector;
import unnamed.ReflectorException;
import unnamed.Rule;
import unnamed.Transaction;

public class MicrogatewayHttpHandlerInterceptor extends WmInterceptor
{
	/*
	 * MRP Configuration
	 **************************************************************************************************/
	// Interceptor
		private static final String API_INTERCEPT_CLASS = "com.softwareag.microgateway.server.MicrogatewayHttpHandler";
		/**
		 * Both process and mediate are intercepted, but only process names the transaction and
		 * records its outcome when it ends.
		 */
		private static final String API_START_METHOD = "process" ;
		private static final String API_MEDIATE_METHOD = "mediate";
	
	// All classes
		private static String GET_APINAME = "getApiName" ;
		private static String GET_HEADER = "get" ;
		private static String GET_STATUS = "getStatus" ;	
		private static String GET_CONTEXT_PROPERTY = "getProperty";
	
	// String class
		private static String STRING_CLASS = "java.lang.String";
		
	// Dispatch context
		// Name of the property MicrogatewayHttpHandler.HTTP_STATUS_MESSAGE in the dispatch context
		private static String MC_HTTP_STATUS_MESSAGE = "http.status.message";
	
	/*
	 * Reflections
	 **************************************************************************************************/
	private IReflector _getAPINameReflector;
	private IReflector _getHeaderReflector;
	private IReflector _getStatusReflector;
	private IReflector _getStatusMessageReflector;
	
	
	/**
	 * Each reflector names a method, its parameter types and its return type, and is resolved
	 * against whatever object is later passed to execute, so one instance serves every intercepted
	 * call.
	 */
	public MicrogatewayHttpHandlerInterceptor() 
	{
		getLogger().info( "MicrogatewayHttpHandlerInterceptor.MicrogatewayHttpHandlerInterceptor building reflectors");
		
		_getAPINameReflector = (IReflector) this.getNewReflectionBuilder()
				.invokeInstanceMethod(GET_APINAME, true, new String[0], STRING_CLASS)
				.build();
		
		_getHeaderReflector = (IReflector) this.getNewReflectionBuilder()
				.invokeInstanceMethod(GET_HEADER, true, new String[]{STRING_CLASS}, STRING_CLASS)
				.build();
	
		_getStatusReflector = (IReflector) this.getNewReflectionBuilder()
				.invokeInstanceMethod(GET_STATUS, true, new String[0], "int")
				.build();	
		
		_getStatusMessageReflector = (IReflector) this.getNewReflectionBuilder()
				.invokeInstanceMethod(GET_CONTEXT_PROPERTY, true, new String[]{STRING_CLASS}, "java.lang.Object")
				.build();			
	}
	
	@Override
	public List<Rule> initializeRules()
    {
        final List<Rule> rules = new ArrayList<Rule>();
        rules.add(this.ruleForClassAndMethod(API_INTERCEPT_CLASS, API_START_METHOD));
		rules.add(this.ruleForClassAndMethod(API_INTERCEPT_CLASS, API_MEDIATE_METHOD));
        return rules;
    }	
	
		
	@Override
	public Object onMethodBegin(Object target, String className, String methodName, Object[] params) 
	{	
		// Correlation header sent by the caller, if any
		String callCode = this.fetchCorrelationId( params[0] );
		
		// A null result is logged as a transaction that has already started, and returning null
		// makes onMethodEnd skip all work for this call.
		final Transaction txn = AppdynamicsAgent.startTransaction("Microgateway", callCode, EntryTypes.POJO, false);
		if( txn == null )
		{
			getLogger().warn( API_INTERCEPT_CLASS + " BT already started: " + callCode);
			return null;
		}
		
		if (API_START_METHOD.equals( methodName))
		{
			// For process the header is re-read from the newly started transaction, but the value
			// is only used in the log line below.
			callCode = AppdynamicsAgent.getTransaction().getCorrelationHeader();
			getLogger().info( "MicrogatewayHttpHandlerInterceptor.onMethodBegin started new BT with corr header "+callCode);
		}
		
		return txn;
	}
	

	@Override
	public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] params, Throwable exception, Object returnValue) 
	{		
		// The state is whatever onMethodBegin returned, so it is null when no transaction was
		// started.
		Transaction txn = (Transaction)state;
		
		if (txn == null || !txn.isStarted())
		{
			getLogger().info( "MicrogatewayHttpHandlerInterceptor.onMethodEnd on target is not started");
		}
		else
		{
			if (API_START_METHOD.equals( methodName))
			{
				// Get API Name
				String apiName = this.getApiName( params[0] );
				getLogger().info( "MicrogatewayHttpHandlerInterceptor.onMethodEnd processing API "+apiName);
				
				// Get status code
				int httpResponseCode = this.getStatusCode( params[0] );
				getLogger().info( "MicrogatewayHttpHandlerInterceptor.onMethodEnd API "+apiName+" returned status "+httpResponseCode);
				
				// Without an API name the transaction is ended with no identifier and no error
				// marks, whatever its status.
				if( apiName != null )
				{
					txn.setUniqueIdentifier( apiName );
					// Any status of 400 or more counts as an error, so 404 or 503 marks the
					// transaction while 302 does not. A non-empty status message is marked before
					// the code.
					if( httpResponseCode >= 400 )
					{
						String message = this.getStatusMessageFromContext( params[0] );
						if (message != null  && !"".equals(message))
							txn.markAsError( API_STATUS_MSG + " " + message );	

						txn.markAsError( API_STATUS_CODE + " " + httpResponseCode );
					}
				}
			}
			
			// This runs for both process and mediate whenever a started transaction was passed in.
			txn.end();
		}
	}

	/**
	 * Returns null if the reflective call throws; otherwise it returns whatever get(String) gives
	 * for the agent's correlation header name.
	 */
	public String fetchCorrelationId(Object target) 
	{
		String callCode = null;
		try {
			callCode = (String) _getHeaderReflector.execute(target, AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER);
		} catch (ReflectorException e) {
			this.getLogger().error("MicrogatewayHttpHandlerInterceptor.fetchCorrelationId", e);
		}
		
		return callCode;
	}

	public String getApiName( Object target )
	{
		String apiName = null;
		try {
			apiName = (String) _getAPINameReflector.execute(target);
		} catch (ReflectorException e) {
			this.getLogger().error("MicrogatewayHttpHandlerInterceptor.getApiName", e);
		}	
		
		return apiName;
	}	

	/**
	 * Returns 0 if the reflective call throws, and 0 is below the 400 error threshold, so a failed
	 * lookup never marks the transaction as an error.
	 */
	public int getStatusCode( Object target )
	{
		int status = 0;
		try {
			status = (int) _getStatusReflector.execute(target);
		} catch (ReflectorException e) {
			this.getLogger().error("MicrogatewayHttpHandlerInterceptor.getStatusCode", e);
		}
		
		return status;
	}
	
	/**
	 * Reads the http.status.message property and converts any non-null value with toString, so a
	 * property that is not a String still yields text.
	 */
	public String getStatusMessageFromContext( Object target )
	{
		Object msgObj = null;
		try {
			msgObj = _getStatusMessageReflector.execute(target, MC_HTTP_STATUS_MESSAGE);
		} catch (ReflectorException e) {
			this.getLogger().error("MicrogatewayHttpHandlerInterceptor.getStatusMessageFromContext", e);
		}
		
		return (msgObj == null) ? null : msgObj.toString();
		
	}
}
