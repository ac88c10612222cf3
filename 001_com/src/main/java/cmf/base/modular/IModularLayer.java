/*
 * Declares the framework operations other bundles use: initialising with a string map, activating
 * a module at a URI synchronously or not, starting it, finding or releasing services, starting a
 * version adapter for a personality, and reading a package name.
 */
package cmf.base.modular;

import cmf.base.CmfException;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.services.CmfServiceDefinition;

import java.io.File;
import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * Das oeffentliche Interface des Frameworks. Wird von anderen Bundles genutzt. 
 * 
 *
 */
public interface IModularLayer {

    void init(Map<String, String> repositoryUriMap);

    /**
     * Aktiviert das Modul an der angegebenen Stelle.
     * @param startLocation
     * @param synchron
     */
    IModuleReference activate(URI startLocation, boolean synchron) throws CmfException;

    /**
     * Unlike the two-argument overload below, this variant registers the instance together with
     * one parameter name and value.
     */
    void registerInfrastructure(String className, String paramName, String paramValue, Object serviceInstance);

    void start(IModuleReference coreModule);

    Object find(CmfServiceDefinition cmfServiceDefinition);

    IVersionAdapterReference startAdapter(CmfModulePersonality modulePersonality, URI clientUri,
            Collection<File> managementServicePathes) throws CmfException;

    String readName(File givenPackage) throws CmfException;

    void ungetService(IModuleReference currentModule);

    void registerInfrastructure(String className, Object serviceInstance);
}
