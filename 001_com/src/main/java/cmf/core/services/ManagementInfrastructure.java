package cmf.core.services;

import cmf.base.CmfException;
import cmf.base.modular.IVersionAdapterReference;
import cmf.base.services.IManagementInfrastructure;
import cmf.core.registry.ModuleRegistry;
import cmf.core.registry.ModuleStatus;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.behaviors.Caching;
import org.w3c.dom.Document;

/**
 * management infrastructure for core-api. can be seen as the basic container
 * management part for the cmf container that resolves the correct instances for
 * classes/interfaces inside the modules.
 *
 */
public class ManagementInfrastructure implements IManagementInfrastructure {

    /** adapter reference for getting module registry */
    final IVersionAdapterReference adapterReference;

    /** map that saves the modules session classes */
    final HashMap<String, Class> modulesSessionClasses = new HashMap<String, Class>();

    private final MutablePicoContainer picoContainer;
    
    public ManagementInfrastructure(final IVersionAdapterReference adapterReference) {
        this.adapterReference = adapterReference;

	    // Caching makes the container build each registered class once and reuse it, so
	    // importInstance returns the same object on every call for the same class.
	    picoContainer = new DefaultPicoContainer(new Caching());
    }

    /**
     * get the spec document
     *
     * @param moduleName the module name
     * @return the document of the spec file
     */
    public Document getSpecDocument(final String moduleName) {
        // The cast requires the adapter to hand out a ModuleRegistry; any other registry
        // implementation fails here with a ClassCastException.
        final ModuleRegistry reg = (ModuleRegistry) adapterReference.getModuleRegistry();

        final List<ModuleStatus> modules = reg.getModules();

        // The first module whose internal name matches wins. A null moduleName matches nothing and
        // ends in the exception below.
        for (final ModuleStatus currModule : modules) {
            if (currModule.getInternalName().equals(moduleName)) {
                return currModule.getModuleConf();
            }
        }

        throw new CmfException("Module '" + moduleName + "' not found");
    }

    /**
     * looks for the class on the provided class path and caches it
     * inside the modulessession scope
     *
     * @param fullClassname full classname of class
     */
    @SuppressWarnings({"unchecked"})
    public void exportClass(final String fullClassname) {
        try {
            // The class must be visible to the calling thread's context class loader, which need
            // not be the loader of this class.
            final Class exportableClass = Thread.currentThread().getContextClassLoader().loadClass(fullClassname);
            // The name is recorded before the container registration, so if addComponent fails the
            // name is still reported as exported.
            this.modulesSessionClasses.put(fullClassname, exportableClass);
	        this.picoContainer.addComponent(exportableClass);
        } catch (final ClassNotFoundException cnfe) {
            throw CmfException.buildCmfException(cnfe);
        }
    }

    /**
     * caches class even already resolved
     *
     * @param exportableClass axported class
     */
    public void exportClass(final Class exportableClass) {
        this.modulesSessionClasses.put(exportableClass.getName(), exportableClass);
        this.picoContainer.addComponent(exportableClass);
    }

    /**
     * imports instance of provided full classname
     *
     * @param fullClassname full classname given that class instance to retreive from pico
     * @return class instance given class has been exported at least once. will be always
     * the same instance because of singleton definition
     */
    public Object importInstance(final String fullClassname) {
        if (StringUtils.isBlank(fullClassname)) {
            throw new CmfException("no useful classname given: " + fullClassname);
        }
		
		// Only names recorded by one of the export methods resolve. The lookup goes through the
		// stored Class, not through the name.
		if ( !this.modulesSessionClasses.containsKey( fullClassname ) ) {
			throw new CmfException("no class found in modules session for classname given: " + fullClassname ) ;
		}

        final Class classDef = this.modulesSessionClasses.get(fullClassname);
        try {
	        // Any container failure, such as unsatisfiable constructor dependencies, is wrapped
	        // into a CmfException.
	        return picoContainer.getComponent(classDef);
        } catch (final Exception e) {
            throw CmfException.buildCmfException(e);
        }
        
	}

	/**
	 * exports the implementation of the given object
	 *
	 * @param impl implementation instance
	 */
	public void exportImplementation(final Object impl) {
        final Class exportableClass = impl.getClass();
        this.modulesSessionClasses.put(exportableClass.getName(), exportableClass);
        // The given instance itself is registered, so the container never constructs this class.
        this.picoContainer.addComponent(impl);
    }

	/**
	 * exports the implementation of the given object. This method assumes that the provided classname is the same as the implementation, so there is no need to get the classname using reflection
	 *
	 * @param name full classname of the implementation
	 * @param impl the implementation instance
	 */
	public void exportImplementation(final String name, final Object impl) {
		// The name is stored as given and mapped to the concrete class. importInstance(name)
		// resolves through that class even if the name differs from it.
		this.modulesSessionClasses.put(name, impl.getClass());
		this.picoContainer.addComponent(impl);
	}

	/**
	 * gives you the info if the class has already been exported
	 * @param fullClassname the name of the class to check
	 * @return true if already exported
	 */
	public boolean alreadyExported(final String fullClassname) {
		return this.modulesSessionClasses.containsKey(fullClassname);
	}

}
