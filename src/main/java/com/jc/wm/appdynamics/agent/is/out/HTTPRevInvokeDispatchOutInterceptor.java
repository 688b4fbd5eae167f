package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.HTTPRevInvokeDispatchExtractor;
import com.jc.wm.appdynamics.agent.tools.ServiceDataExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.List;

import unnamed.Rule;

public class HTTPRevInvokeDispatchOutInterceptor extends WmInterceptor{

	private static final String INTERCEPT_CLASS = "com.wm.app.b2b.server.HTTPRevInvokeDispatch";
	private static final String CALL_METHOD = "processSpecialHeaders";
	
	private ServiceDataExtractor defaultExtractor;
	private HTTPRevInvokeDispatchExtractor httpExtractor;
	

	@Override
	public List<Rule> initializeRules() {
		throw new Error("Unresolved compilation problems: \n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n");
	}
	
	public HTTPRevInvokeDispatchOutInterceptor() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe hierarchy of the type HTTPRevInvokeDispatchOutInterceptor is inconsistent\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchOutInterceptor\n\tThe constructor ServiceDataExtractor(AGenericInterceptor) refers to the missing type AGenericInterceptor\n\tThe constructor HTTPRevInvokeDispatchExtractor(AGenericInterceptor) refers to the missing type AGenericInterceptor\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchOutInterceptor\n\tExitCall cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchOutInterceptor\n");
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchOutInterceptor\n\tExitCall cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchOutInterceptor\n");
	}

	@Override
	public void onMethodEnd(Object object, Object outvalue, String className,
			String methodName, Object[] params, Throwable exception, 
			Object state) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	
}
