package cmf.client;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * What a module sees of the modular layer: the services its version adapter offers, the
 * registration of its own services, its specification and its resources.
 */
public interface IClientModuleContext {

    /**
     * The symbolic name of the module.
     */
    String getModuleName();

    /**
     * Finds a service that the adapter of the module's personality offers.
     *
     * @return the service, or null if none is registered
     */
    Object findService(String className);

    /**
     * Registers a service of the module; the adapter of its personality is told of it.
     */
    void registerService(String className, Object service);

    /**
     * The module's specification, as read and included by the container.
     */
    Document getSpecDocument();

    /**
     * A resource of the module by its path in the package, or null.
     */
    InputStream getResourceAsStream(String pathName);

}
