package com.jc.wm.appdynamics.agent.is.in;

import com.jc.wm.appdynamics.agent.tools.IDataExtractor;
import com.jc.wm.appdynamics.agent.tools.ServiceDataExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.Rule;
import unnamed.Transaction;

public class ServiceInterceptor extends WmInterceptor {

	private static final String SVC_INTERCEPT_CLASS = "com.wm.app.b2b.server.AuditLogManager";				// AuditLogManager
	private static final String SVC_CALL_METHOD = "process";
	
	private static final String CBREAKER_INTERCEPT_CLASS = "com.softwareag.is.circuitbreaker.CircuitBreakerThread";
	private static final String CBREAKER_INIT_METHOD = "init";
	private static final String CBREAKER_RUN_METHOD = "invokeService";
	
	private static final String THREAD_INTERCEPT_CLASS = "com.wm.app.b2b.server.ServiceThread";
	private static final String THREAD_INIT_METHOD = "init";
	private static final String THREAD_RUN_METHOD = "run";
	
	private static final String NATIVE_TRIGGER_INTERCEPT_CLASS = "com.wm.app.b2b.server.dispatcher.trigger.Trigger";
	private static final String NATIVE_TRIGGER_INTERCEPT_METHOD = "invokeService";

	private static final String JMS_TRIGGER_INTERCEPT_CLASS = "com.wm.app.b2b.server.jms.consumer.JMSTrigger";
	private static final String JMS_TRIGGER_INTERCEPT_METHOD = "invokeService";

	private static final String HTTP_INTERCEPT_CLASS = "com.wm.app.b2b.server.HTTPDispatch";
	private static final String HTTP_INTERCEPT_METHOD = "handleRequest";

	public static final String USE_SET_TRANSACTION_NAME = "APPDYNAMICS_USE_SET_TRANSACTION_NAME";
	public static final String REPORT_CHILD_ERRORS = "APPDYNAMICS_REPORT_CHILD_ERRORS";

	private ServiceDataExtractor extractor = null;
	private IDataExtractor idataExtractor = null;
	private boolean _useSetTransactionName;
	private boolean _reportChildErrors;
	
	public ServiceInterceptor() {
		super();
		this.extractor = new ServiceDataExtractor(this);
		this.idataExtractor = new IDataExtractor(this);
	}
	
	@Override
	public List<Rule> initializeRules() {
		// one rule per intercepted class/method pair
		List<Rule> rules = new ArrayList<Rule>();
		rules.add(ruleForClassAndMethod(SVC_INTERCEPT_CLASS, SVC_CALL_METHOD));
		rules.add(ruleForClassAndMethod(CBREAKER_INTERCEPT_CLASS, CBREAKER_INIT_METHOD));
		rules.add(ruleForClassAndMethod(CBREAKER_INTERCEPT_CLASS, CBREAKER_RUN_METHOD));
		rules.add(ruleForClassAndMethod(THREAD_INTERCEPT_CLASS, THREAD_INIT_METHOD));
		rules.add(ruleForClassAndMethod(THREAD_INTERCEPT_CLASS, THREAD_RUN_METHOD));
		rules.add(ruleForClassAndMethod(NATIVE_TRIGGER_INTERCEPT_CLASS, NATIVE_TRIGGER_INTERCEPT_METHOD));
		rules.add(ruleForClassAndMethod(JMS_TRIGGER_INTERCEPT_CLASS, JMS_TRIGGER_INTERCEPT_METHOD));
		rules.add(ruleForClassAndMethod(HTTP_INTERCEPT_CLASS, HTTP_INTERCEPT_METHOD));
		return rules;
	}

	@Override
	public Object onMethodBegin(Object obj, String className, String methodName, Object[] mArgsAr) {
		return null;
	}

	@Override
	public void onMethodEnd(Object obj,
			Object returnValue,
			String className,
			String methodName,
			Object[] mArgsAr,
			Throwable exception, 
			Object st) {
	}

	private Transaction processServiceBegin(Object[] paramArgs) {
		return null;
	}

	void processServiceEnd(Transaction transaction, Object[] paramArgs) {
	}

	private Transaction processTriggerBegin(Object[] paramArgs) {
		return null;
	}

	void processTriggerEnd(Transaction serviceCallTransaction, Object[] paramArgs) {
	}

	private Transaction processJMSTriggerBegin(Object[] paramArgs) {
		return null;
	}

	void processJMSTriggerEnd(Transaction serviceCallTransaction, Object[] paramArgs) {
	}

	private Transaction processHttpRequestBegin(Object paramObject) {
		return null;
	}

	void processHttpRequestEnd(Transaction serviceCallTransaction, Object httpResponse) {
	}

	private Transaction handOffTransaction(final Thread serviceThread, final Object[] paramArgs2) {
		return null;
	}

	private Transaction processAsyncServiceBegin(Object paramArgs) {
		return null;
	}

	void processAsyncServiceEnd(Transaction asyncTransaction, Object[] paramArgs2) {
	}
}
