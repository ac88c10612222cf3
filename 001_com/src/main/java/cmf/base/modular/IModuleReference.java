/*
 * Describes a serializable module handle that gives its name, carries a personality that can be
 * set later, and reports four lifecycle state flags.
 */
package cmf.base.modular;

import cmf.base.personality.CmfModulePersonality;

import java.io.Serializable;

/**
 * Dieses Interface beschreibt referenzierte Module.
 *
 */
public interface IModuleReference extends Serializable {

    String getModuleName();
    
    void setModulePersonality(CmfModulePersonality modulePersonality);
    
    CmfModulePersonality getModulePersonality();

    boolean isActive();
    
    boolean isStarting();

    boolean isStopping();

    boolean isResolved();
    
}
