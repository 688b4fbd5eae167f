/*
 * Stand-in for the AppDynamics agent's entry and exit types; AppdynamicsAgent.EntryTypes is the same set.
 */
package unnamed;

public interface EntryTypes {
	int POJO = 0;
	int HTTP = 1;
}
