/*
 * Represents a started adapter bundle. It wraps the bundle for identity and state queries and owns
 * a module registry built from the adapter's personality specifics, the modular layer and the pool
 * entries. The package pool is reached through that registry rather than held separately. State
 * checks read the bundle's current OSGi state at each call.
 */
package cmf.core.osgi;

import cmf.base.modular.IModularLayer;
import cmf.base.modular.IVersionAdapterReference;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.personality.IPersonalitySpecifics;
import cmf.base.pool.IPackagePool;
import cmf.core.registry.ModuleRegistry;

import java.io.File;
import java.util.Collection;

import org.osgi.framework.Bundle;

public class OsgiAdapterModuleReference implements IVersionAdapterReference {

    private final BaseModuleReference bundleReference;
    private final ModuleRegistry moduleRegistry;
    
    public OsgiAdapterModuleReference(
    	final Bundle bundle, 
    	final IModularLayer modularLayer,
    	final IPersonalitySpecifics personalitySpecifics,
    	final Collection<File> poolEntries) {

        // The bundle is required because equality, hashing and every state and name query
        // dereference it.
        if(bundle == null) {
            throw new IllegalArgumentException();
        }

        // Each adapter reference creates its own registry instance from the given specifics, layer
        // and pool entries.
        moduleRegistry = new ModuleRegistry(personalitySpecifics, modularLayer, poolEntries);

        bundleReference = new BaseModuleReference(bundle);
    }
    
    public Bundle getBundle() {
    	return bundleReference.getBundle();
    }

    @Override
    public boolean equals(Object thatObject) {
        // Only an OsgiAdapterModuleReference argument can compare equal, and then by bundle
        // symbolic name.
        if(thatObject instanceof OsgiAdapterModuleReference) {
        	Bundle thisBundle = bundleReference.getBundle();
        	Bundle thatBundle = ((OsgiAdapterModuleReference)thatObject).getBundle();
            return thisBundle.getSymbolicName().equals(thatBundle.getSymbolicName());
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
    	// Hashes the symbolic name, so references that equals treats as equal, by that same name,
    	// get equal hash codes.
    	return this.bundleReference.getBundle().getSymbolicName().hashCode();
    }
    
    @Override
    public boolean isActive() {
    	// Each state method compares with one exact OSGi state constant, so at most one of them is
    	// true at a time; e.g. an installed but unresolved bundle makes all four false.
    	return this.bundleReference.getBundle().getState() == Bundle.ACTIVE;
    }   
   
    @Override
    public boolean isStarting() {
    	return this.bundleReference.getBundle().getState() == Bundle.STARTING;
    }
    
    @Override
    public boolean isStopping() {
    	return this.bundleReference.getBundle().getState() == Bundle.STOPPING;
    }
    
    @Override
    public boolean isResolved() {
    	return this.bundleReference.getBundle().getState() == Bundle.RESOLVED;
    }
    
	@Override
	public String getInternalName() {
		return this.bundleReference.getBundle().getSymbolicName();
	}

	@Override
	public CmfModulePersonality getPersonality() {

		return null;
	}

	@Override
	public ModuleRegistry getModuleRegistry() {

		return moduleRegistry;
	}

	@Override
	public IPackagePool getPackagePool() {

		return moduleRegistry.getPackagePool();
	}
}
