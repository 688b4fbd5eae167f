/*
 * Wraps outbound calls made by the microgateway native service caller as exit calls of the current
 * transaction. onMethodBegin derives a backend name from the target's endpoint address and starts
 * an exit call only when a real transaction is active. It then passes the transport-header map
 * read from the target to addCorrelationHeaders and returns the exit call as the state that
 * onMethodEnd ends. The reflectors built in the constructor read the endpoint, its address and the
 * headers without compile-time types.
 */
package com.jc.wm.appdynamics.agent.mgw;

import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppdynamicsAgent;
import unnamed.ExitCall;
import unnamed.IReflector;
import unnamed.NoOpExitCall;
import unnamed.NoOpTransaction;
import unnamed.ReflectorException;
import unnamed.Rule;
import unnamed.Transaction;

public class NativeServiceCallerInterceptor extends WmInterceptor
{
	private static final String API_INTERCEPT_CLASS = "com.softwareag.microgateway.server.http.NativeServiceCaller" ;
	
	private static final String API_CALL_METHOD = "invoke" ;
	
	private static final String GET_CONTEXT_ENDPOINT = "getTo";
	private static final String GET_ENDPOINT_ADDRESS = "getAddress";
	private static final String GET_CONTEXT_HEADERS = "getProperty";
	
	private IReflector _getEndpointRefReflector;
	private IReflector _getUrlFromEndpointfReflector;
	private IReflector _getHeaderReflector;
	/**
	 * Property key under which the call context holds its transport header map.
	 */
	private String TRANSPORT_HEADERS = "TRANSPORT_HEADERS";
	
	public NativeServiceCallerInterceptor() 
	{   
		getLogger().info("NativeServiceCallerInterceptor.NativeServiceCallerInterceptor building reflectors");
		
		_getEndpointRefReflector = (IReflector) this.getNewReflectionBuilder()
			.invokeInstanceMethod(GET_CONTEXT_ENDPOINT, true, new String[0], "com.softwareag.microgateway.reference.core.message.entity.EndpointReference")			
			.build();
		
		_getUrlFromEndpointfReflector = (IReflector) this.getNewReflectionBuilder()
			.invokeInstanceMethod(GET_ENDPOINT_ADDRESS, true, new String[0], "java.lang.String")
			.build();
	
		// The reflector takes the property name and two boolean flags, and getHeaders passes false
		// for both flags.
		_getHeaderReflector = (IReflector) this.getNewReflectionBuilder()
		        .invokeInstanceMethod(GET_CONTEXT_HEADERS, true, new String[]{"java.lang.String", "boolean", "boolean"}, "java.lang.Object")
				.build();
	}
	
	@Override
	public List<Rule> initializeRules()
    {
        final List<Rule> rules = new ArrayList<Rule>();
        rules.add(this.ruleForClassAndMethod(API_INTERCEPT_CLASS, API_CALL_METHOD));
        return rules;
    }	
	
	@Override
	public Object onMethodBegin(Object target, String className, String methodName, Object[] params)
	{
		// Backend name of the exit call
		String backendName = "Native." + this.getEndPointUrl( target );	
        int exitCallType = AppdynamicsAgent.EntryTypes.HTTP;
       
        // First, test if agent is enable, to stop processing
       	Transaction txn = AppdynamicsAgent.getTransaction();
		// A NoOpTransaction means no real transaction is active on this thread, so there is
		// nothing to attach an exit call to.
		if( txn == null || txn instanceof NoOpTransaction )
		{
			getLogger().info("NativeServiceCallerInterceptor.onMethodBegin Agent is not enable, stopping");
			return null;
		}
       
        // Then, start/resolve Exit Call
		final ExitCall exitCall = txn.startExitCall(backendName, exitCallType, false);
		// A NoOpExitCall is treated like null: no state is returned, so onMethodEnd has nothing to
		// end.
		if( exitCall == null || exitCall instanceof NoOpExitCall )
		{
			getLogger().info("NativeServiceCallerInterceptor.onMethodBegin exitCall cannot be resolve/started: " + backendName);
			return null;
		}
		
		// The headers are read only after the exit call exists, because that exit call supplies
		// the correlation values added to the map.
		Map<String, String> headers = this.getHeaders( target );
		exitCall.addCorrelationHeaders(headers);
		return exitCall;
	}
	
	@Override
	public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] params, Throwable exception, Object returnValue) 
	{
		// The state is null when onMethodBegin stopped early, so only an exit call that was
		// actually started gets ended.
		ExitCall exitCall = (ExitCall)state;
		if (exitCall == null || !exitCall.isStarted())
		{
			getLogger().info("NativeServiceCallerInterceptor.onMethodEnd on target is not started");
		}
		else
		{
			exitCall.end();
		}
	}
	
	/**
	 * The endpoint reference returned by getTo is passed to getAddress. If either call throws,
	 * destUrl stays empty and that empty string is what getHostName receives.
	 */
	public String getEndPointUrl( Object target )
	{
		Object destRef = null;
		String destUrl = "";
		try 
		{
			destRef = this._getEndpointRefReflector.execute( target );
			destUrl = (String) this._getUrlFromEndpointfReflector.execute( destRef );
		}
		catch (ReflectorException e) 
		{
			this.getLogger().error("NativeServiceCallerInterceptor.getEndPointUrl", e);
		}		
		
		return this.getHostName(destUrl);
	}
	
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, String> getHeaders( Object target )
    {
        try
        {
        	// The raw Map is cast to String keys and values without a check. If the reflective
        	// call throws, the method returns null instead.
        	return (Map) this._getHeaderReflector.execute(target, TRANSPORT_HEADERS, false, false);
        }
        catch (ReflectorException e)
        {
            this.getLogger().error("NativeServiceCallerInterceptor.getHeaders", e);
        }
        return null;
    }

}
