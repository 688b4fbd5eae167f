/*
 * Stand-in for the AppDynamics agent's DataScope: where collected data is reported.
 */
package unnamed;

public enum DataScope {
	SNAPSHOTS, ANALYTICS
}
