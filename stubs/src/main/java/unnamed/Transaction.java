/*
 * Stand-in for the AppDynamics agent's Transaction: one business transaction (BT) and what it reports.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Transaction {
	private final String name;
	private final String upstream;
	private final List<String> errors = new ArrayList<String>();
	private final List<ExitCall> exitCalls = new ArrayList<ExitCall>();
	private final Map<String, String> data = new LinkedHashMap<String, String>();
	private String uniqueIdentifier;
	private boolean started = true;

	Transaction(String name, String upstream) {
		this.name = name;
		this.upstream = upstream;
	}

	public boolean isStarted() {
		return started;
	}

	public void end() {
		started = false;
		AppdynamicsAgent.ended(this);
		AppdynamicsAgent.LOG.info("BT ended: " + name + " id=" + uniqueIdentifier + " upstream=" + upstream + " errors=" + errors + " data=" + data);
	}

	/**
	 * scopes are ignored in this stub, and every value is simply kept in data.
	 */
	public void collectData(String key, String value, Set<DataScope> scopes) {
		data.put(key, value);
	}

	public void markHandoff(Object handoffObject) {
		AppdynamicsAgent.HANDOFFS.put(handoffObject, this);
		AppdynamicsAgent.LOG.info("BT handed off: " + name + " to " + handoffObject);
	}

	public void endSegment() {
		AppdynamicsAgent.ended(this);
		AppdynamicsAgent.LOG.info("BT segment ended: " + name + " on thread " + Thread.currentThread().getName() + " errors=" + errors);
	}

	public void markAsError(String message) {
		errors.add(message);
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	/**
	 * In this stub the header is just "bt=" plus the BT name, for example "bt=Microgateway".
	 */
	public String getCorrelationHeader() {
		return "bt=" + name;
	}

	public ExitCall startExitCall(String backend, int type, boolean isAsync) {
		ExitCall exitCall = new ExitCall(this, backend);
		exitCalls.add(exitCall);
		AppdynamicsAgent.LOG.info("Exit call started: " + backend + " in BT " + name);
		return exitCall;
	}

	public String getName() {
		return name;
	}

	public String getUpstream() {
		return upstream;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public List<String> getErrors() {
		return errors;
	}

	public Map<String, String> getData() {
		return data;
	}

	public List<ExitCall> getExitCalls() {
		return exitCalls;
	}
}
