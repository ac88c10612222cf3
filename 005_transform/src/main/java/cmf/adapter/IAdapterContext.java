package cmf.adapter;

/**
 * What a version adapter sees of the modular layer: it finds the services of the management side
 * and registers the services it offers to the modules and, per module, to the management side.
 */
public interface IAdapterContext {

    /**
     * Finds a service by interface name, either among the management infrastructure or among the
     * services of this adapter's personality.
     *
     * @param className interface name of the service
     * @param managementLayer true for a service of the management infrastructure
     * @return the service, or null if none is registered
     */
    Object findService(String className, boolean managementLayer);

    /**
     * Registers a service of this adapter that the modules of its personality use.
     */
    void registerService(String className, Object service);

    /**
     * Registers a service for the management side that stands for the given module.
     */
    void registerService(String className, Object service, String moduleName);

}
