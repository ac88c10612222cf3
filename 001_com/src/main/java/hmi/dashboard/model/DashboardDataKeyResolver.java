package hmi.dashboard.model;

/**
 * prepareForRequest is called before the resolveValue calls of a new request. Each call resolves a
 * single key.
 */
public interface DashboardDataKeyResolver<T> {

	/**
	 * Prepares the resolver for a new request.
	 */
	public abstract void prepareForRequest();

	public DashboardValue resolveValue(final DashboardDataKey key);

}
