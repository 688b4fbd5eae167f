/*
 * Stand-in for the AppDynamics agent's NoOpTransaction: what the agent hands out where no BT runs.
 */
package unnamed;

public class NoOpTransaction extends Transaction {
	NoOpTransaction() {
		super(null, null);
	}

	@Override
	public boolean isStarted() {
		return false;
	}

	@Override
	public void end() {
	}

	@Override
	public void markAsError(String message) {
	}

	@Override
	public void setUniqueIdentifier(String uniqueIdentifier) {
	}

	@Override
	public String getCorrelationHeader() {
		return null;
	}

	@Override
	public ExitCall startExitCall(String backend, int type, boolean isAsync) {
		return new NoOpExitCall();
	}
}
