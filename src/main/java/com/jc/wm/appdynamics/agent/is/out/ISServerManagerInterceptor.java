package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.List;
import java.util.Map;

import unnamed.IReflector;
import unnamed.Rule;

public class ISServerManagerInterceptor  extends WmInterceptor {
	private static final String INTERCEPT_CLASS = "com.softwareag.apigateway.is.managers.ISServerManager";
	private static final String SEND_METHOD = "send";

	private static final String GET_ENDPOINT_ADDRESS = "getEndpoint";
	private static final String GET_CONTEXT_HEADERS = "getProperty";

	private String TRANSPORT_HEADERS;
	
	private IReflector _getUrlFromEndpointfReflector;
	private IReflector _getHeaderReflector;
	
	public ISServerManagerInterceptor() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe hierarchy of the type ISServerManagerInterceptor is inconsistent\n\tIReflector cannot be resolved to a type\n\tIReflector cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tIReflector cannot be resolved to a type\n\tThe method getNewReflectionBuilder() is undefined for the type ISServerManagerInterceptor\n\tIReflector cannot be resolved to a type\n\tThe method getNewReflectionBuilder() is undefined for the type ISServerManagerInterceptor\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tExitCall cannot be resolved to a type\n\tNoOpExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n");
	}

	@Override
	public List<Rule> initializeRules() {
		throw new Error("Unresolved compilation problems: \n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n");
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n");
	}

	@Override
	public void onMethodEnd(Object object, Object outvalue, String className,
			String methodName, Object[] params, Throwable exception,
			Object state) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tExitCall cannot be resolved to a type\n\tNoOpExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n");
	}
	
	public String getEndPointUrl(Object target){
		throw new Error("Unresolved compilation problems: \n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n");
	}
	
	public Map<String, String> getHeaders(Object target){
		throw new Error("Unresolved compilation problems: \n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n\tThe method getLogger() is undefined for the type ISServerManagerInterceptor\n");
	}


}
