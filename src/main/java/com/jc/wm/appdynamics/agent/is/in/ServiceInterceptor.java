/*
 * Traces integration-server work as AppDynamics business transactions by intercepting eight
 * class/method pairs: audit-logged service calls, service and circuit-breaker threads, native and
 * JMS triggers, and HTTP dispatch. onMethodEnd treats its st argument as the Transaction that
 * onMethodBegin returned for the same call, so each begin helper returns what its matching end
 * helper must close, or null when nothing should be closed. Services, triggers and HTTP requests
 * start transactions. Thread init hands the running transaction off to the new thread, and that
 * thread's run or invokeService opens and closes a segment of it. Two system properties, read once
 * per instance, switch renaming of a running transaction and error reporting for nested services.
 */
package com.jc.wm.appdynamics.agent.is.in;

import com.jc.wm.appdynamics.agent.tools.IDataExtractor;
import com.jc.wm.appdynamics.agent.tools.ServiceDataExtractor;
import com.jc.wm.appdynamics.agent.tools.TriggerTools;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppdynamicsAgent;
import unnamed.EntryTypes;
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
		// Boolean.getBoolean is true only when the system property is set to "true", ignoring
		// case, so an unset property leaves both switches off.
		this._useSetTransactionName = Boolean.getBoolean(USE_SET_TRANSACTION_NAME);
		this._reportChildErrors = Boolean.getBoolean(REPORT_CHILD_ERRORS);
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
		if (SVC_INTERCEPT_CLASS.equals(className)) {
			return processServiceBegin(mArgsAr);
		} else if (THREAD_INTERCEPT_CLASS.equals(className) || CBREAKER_INTERCEPT_CLASS.equals(className)) {
			// Both thread classes name their setup method "init", so this one test covers either
			// class; every other intercepted method of these classes is the thread's work and
			// opens a segment.
			if (THREAD_INIT_METHOD.equals(methodName) || CBREAKER_INIT_METHOD.equals(methodName)) {
				// The cast relies on obj being the thread object whose init is running.
				return handOffTransaction((Thread) obj, mArgsAr);
			}
			return processAsyncServiceBegin(obj);
		} else if (NATIVE_TRIGGER_INTERCEPT_CLASS.equals(className)) {
			return processTriggerBegin(mArgsAr);
		} else if (JMS_TRIGGER_INTERCEPT_CLASS.equals(className)) {
			return processJMSTriggerBegin(mArgsAr);
		} else if (HTTP_INTERCEPT_CLASS.equals(className)) {
			// The first argument of handleRequest is taken as the request.
			return processHttpRequestBegin(mArgsAr[0]);
		}
		return null;
	}

	@Override
	public void onMethodEnd(Object st,
			Object obj,
			String className,
			String methodName,
			Object[] mArgsAr,
			Throwable exception, 
			Object returnValue) {
		Transaction transaction = (Transaction) st;
		if (SVC_INTERCEPT_CLASS.equals(className)) {
			// This runs even when st is null, because a nested service returns null from begin yet
			// may still report its error to the running transaction.
			processServiceEnd(transaction, mArgsAr);
			return;
		}
		// nothing was started, or init() only handed the BT off
		if (transaction == null || THREAD_INIT_METHOD.equals(methodName) || CBREAKER_INIT_METHOD.equals(methodName)) {
			return;
		}
		if (exception != null) {
			// The exception here is the one thrown by the intercepted method itself. It is marked
			// before the end helpers run, so the transaction is closed already carrying the error.
			transaction.markAsError(exception.getMessage());
		}
		if (THREAD_INTERCEPT_CLASS.equals(className) || CBREAKER_INTERCEPT_CLASS.equals(className)) {
			processAsyncServiceEnd(transaction, mArgsAr);
		} else if (NATIVE_TRIGGER_INTERCEPT_CLASS.equals(className)) {
			processTriggerEnd(transaction, mArgsAr);
		} else if (JMS_TRIGGER_INTERCEPT_CLASS.equals(className)) {
			processJMSTriggerEnd(transaction, mArgsAr);
		} else if (HTTP_INTERCEPT_CLASS.equals(className)) {
			processHttpRequestEnd(transaction, returnValue);
		}
	}

	private Transaction processServiceBegin(Object[] paramArgs) {
		// Nested services return null here, so only the outermost service in a call chain opens a
		// transaction.
		if (!extractor.isTopLevelService(paramArgs)) {
			return null;
		}
		final String serviceName = extractor.getServiceName(paramArgs);
		// With the property on and a transaction already started, for example by the HTTP or
		// trigger interceptor, that transaction is renamed after the service instead of a second
		// one being opened. The null return then keeps processServiceEnd from ending a transaction
		// it did not start.
		if (_useSetTransactionName && AppdynamicsAgent.getTransaction().isStarted()) {
			getLogger().info("ServiceInterceptor.processServiceBegin names the running BT after service " + serviceName);
			AppdynamicsAgent.getTransaction().setUniqueIdentifier(serviceName);
			return null;
		}
		return AppdynamicsAgent.startTransaction(serviceName, null, EntryTypes.POJO, false);
	}

	void processServiceEnd(Transaction transaction, Object[] paramArgs) {
		// The service's error is read from the call arguments, not from the exception parameter of
		// onMethodEnd.
		final Throwable thrown = extractor.getThrownException(paramArgs);
		if (transaction != null) {
			if (thrown != null) {
				transaction.markAsError(thrown.getMessage());
			}
			transaction.end();
		} else if (_reportChildErrors && thrown != null) {
			// child service: its error goes to the running BT
			AppdynamicsAgent.getTransaction().markAsError(thrown.getMessage());
		}
	}

	// paramArgs: the service that the trigger invokes, and the pipeline holding the message
	private Transaction processTriggerBegin(Object[] paramArgs) {
		final String serviceName = extractor.getServiceNameForTrigger(paramArgs[0]);
		// The correlation id carried in the message pipeline is passed as startTransaction's
		// correlation argument, so a triggered service can join the transaction of whoever
		// published the message.
		final String correlationId = TriggerTools.getCorrelationIdFromPipeline(idataExtractor, paramArgs[1]);
		getLogger().info("ServiceInterceptor.processTriggerBegin service " + serviceName + " with correlation id " + correlationId);
		return AppdynamicsAgent.startTransaction(serviceName, correlationId, EntryTypes.POJO, false);
	}

	void processTriggerEnd(Transaction serviceCallTransaction, Object[] paramArgs) {
		// Errors were already marked in onMethodEnd, so this only closes the transaction.
		serviceCallTransaction.end();
	}

	// a JMS message is found in the pipeline as "JMSMessage": the same as a published document
	private Transaction processJMSTriggerBegin(Object[] paramArgs) {
		return processTriggerBegin(paramArgs);
	}

	void processJMSTriggerEnd(Transaction serviceCallTransaction, Object[] paramArgs) {
		processTriggerEnd(serviceCallTransaction, paramArgs);
	}

	private Transaction processHttpRequestBegin(Object httpRequest) {
		final String url = extractor.getRequestUrl(httpRequest);
		final String correlationHeader = extractor.getRequestCorrelationHeader(httpRequest);
		getLogger().info("ServiceInterceptor.processHttpRequestBegin request " + url + " with corr header " + correlationHeader);
		// The request URL becomes the transaction name, and the correlation header links it to the
		// calling side.
		return AppdynamicsAgent.startTransaction(url, correlationHeader, EntryTypes.HTTP, false);
	}

	void processHttpRequestEnd(Transaction serviceCallTransaction, Object httpResponse) {
		serviceCallTransaction.end();
	}

	private Transaction handOffTransaction(final Thread serviceThread, final Object[] paramArgs) {
		final Transaction transaction = AppdynamicsAgent.getTransaction();
		// Without a started transaction there is nothing to hand off, and the null return makes
		// onMethodEnd skip this call.
		if (!transaction.isStarted()) {
			return null;
		}
		getLogger().info("ServiceInterceptor.handOffTransaction hands the BT off to thread " + serviceThread.getName());
		// The thread object is the key here. The later run or invokeService on the same object
		// passes that object to startSegment.
		transaction.markHandoff(serviceThread);
		// onMethodEnd returns early for init, so this transaction is not ended here; the new
		// thread continues it.
		return transaction;
	}

	private Transaction processAsyncServiceBegin(Object serviceThread) {
		return AppdynamicsAgent.startSegment(serviceThread);
	}

	void processAsyncServiceEnd(Transaction asyncTransaction, Object[] paramArgs) {
		// Only the thread's segment closes here. The parent transaction is ended by whichever
		// interceptor started it.
		asyncTransaction.endSegment();
	}
}
