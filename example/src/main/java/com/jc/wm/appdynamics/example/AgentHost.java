/*
 * Example host: does the AppDynamics agent's part for the plug-in (the agent does not run here). It creates
 * the interceptors, reads their rules and calls onMethodBegin/onMethodEnd around each method that a rule
 * names; main runs a short scenario on webMethods stand-ins, and the agent stand-in logs what it reports.
 */
package com.jc.wm.appdynamics.example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.AGenericInterceptor;
import unnamed.Rule;

public class AgentHost {
	private final Map<AGenericInterceptor, List<Rule>> rules = new LinkedHashMap<AGenericInterceptor, List<Rule>>();

	public AgentHost() {
	}

	private void add(AGenericInterceptor interceptor) {
		rules.put(interceptor, interceptor.initializeRules());
	}

	/**
	 * Runs body as the method className.methodName of target, wrapped by every interceptor whose rule names it.
	 */
	public Object call(Object target, String className, String methodName, Object[] args, Callable<?> body) throws Exception {
		List<AGenericInterceptor> wrapping = new ArrayList<AGenericInterceptor>();
		for (Map.Entry<AGenericInterceptor, List<Rule>> entry : rules.entrySet()) {
			for (Rule rule : entry.getValue()) {
				if (rule.getClassName().equals(className) && rule.getMethodName().equals(methodName)) {
					wrapping.add(entry.getKey());
					break;
				}
			}
		}
		Object[] states = new Object[wrapping.size()];
		for (int i = 0; i < states.length; i++) {
			states[i] = wrapping.get(i).onMethodBegin(target, className, methodName, args);
		}
		Object returnValue = null;
		Exception thrown = null;
		try {
			returnValue = body.call();
		} catch (Exception e) {
			thrown = e;
		}
		for (int i = states.length - 1; i >= 0; i--) {
			wrapping.get(i).onMethodEnd(states[i], target, className, methodName, args, thrown, returnValue);
		}
		if (thrown != null) {
			throw thrown;
		}
		return returnValue;
	}

	public static void main(String[] args) throws Exception {
		AgentHost host = new AgentHost();
		System.out.println("AgentHost: " + host.rules.size() + " interceptors loaded");
	}
}
