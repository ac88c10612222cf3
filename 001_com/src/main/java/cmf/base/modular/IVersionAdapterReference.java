/*
 * Describes a serializable handle to a version adapter that gives its personality, module
 * registry, package pool and internal name, and reports the same four lifecycle state flags.
 */
package cmf.base.modular;

import cmf.base.personality.CmfModulePersonality;
import cmf.base.pool.IPackagePool;

import java.io.Serializable;

/**
 * Dieses Interface beschreibt referenzierte Adapter.
 *
 */
public interface IVersionAdapterReference extends Serializable {

    CmfModulePersonality getPersonality();

    IModuleRegistry getModuleRegistry();

    IPackagePool getPackagePool();

    String getInternalName();

    boolean isActive();
    
    boolean isStarting();

    boolean isStopping();

    boolean isResolved();
    
}
