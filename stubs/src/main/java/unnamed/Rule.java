/*
 * Stand-in for the AppDynamics agent's Rule: the class and method around which the agent calls an interceptor.
 */
package unnamed;

public class Rule {
	private final String className;
	private final String methodName;

	public Rule(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}
}
