/*
 * Stand-in for the AppDynamics agent's NoOpExitCall: an exit call that reports nothing.
 */
package unnamed;

import java.util.Map;

public class NoOpExitCall extends ExitCall {
	NoOpExitCall() {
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
	public String getCorrelationHeader() {
		return null;
	}

	@Override
	public void addCorrelationHeaders(Map<String, String> headers) {
	}
}
