package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.HttpContextExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.List;

import unnamed.Rule;

public class HttpContextInterceptor extends WmInterceptor{
	
	private static final String HTTP_INTERCEPT_CLASS = "com.wm.net.HttpContext" ;
	private static final String HTTP_GET_METHOD = "get";
	private static final String HTTP_POST_METHOD = "post";
	private static final String HTTP_PUT_METHOD = "put";
	private static final String HTTP_DELETE_METHOD = "delete";
	private static final String HTTP_PATCH_METHOD = "patch";
	
	private HttpContextExtractor _httpExtractor;

	
	public HttpContextInterceptor() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe hierarchy of the type HttpContextInterceptor is inconsistent\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n\tThe constructor HttpContextExtractor(AGenericInterceptor) refers to the missing type AGenericInterceptor\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n\tExitCall cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tExitCall cannot be resolved to a type\n\tNoOpExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n");
	}

	@Override
	public List<Rule> initializeRules() {
		throw new Error("Unresolved compilation problems: \n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n");
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n\tExitCall cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n");
	}

	@Override
	public void onMethodEnd(Object object, Object outvalue, String className,
			String methodName, Object[] params, Throwable exception,
			Object state) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tExitCall cannot be resolved to a type\n\tNoOpExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HttpContextInterceptor\n");
	}

}
