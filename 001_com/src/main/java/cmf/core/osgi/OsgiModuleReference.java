/*
 * Wraps an OSGi Bundle as a module reference. Identity and the module name come from the bundle's
 * symbolic name. Each state query reads the bundle's current state on every call instead of
 * caching it. The personality is plain mutable state set from outside and plays no part in
 * equality.
 */
package cmf.core.osgi;

import cmf.base.modular.IModuleReference;
import cmf.base.personality.CmfModulePersonality;

import org.osgi.framework.Bundle;

public class OsgiModuleReference implements IModuleReference {

    /**
     * Built once from the non-null bundle in the constructor; every other method reaches the
     * bundle through it.
     */
    private final BaseModuleReference baseModuleReference;

    private CmfModulePersonality modulePersonality;

    public OsgiModuleReference(final Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException();
        }

        baseModuleReference = new BaseModuleReference(bundle);
    }

    public Bundle getBundle() {
        return baseModuleReference.getBundle();
    }

    /**
     * Two references are equal when their bundles share a symbolic name, so distinct Bundle
     * objects with the same name compare equal; ModuleRegistry's registered check uses this to
     * spot a module already loaded.
     */
    public boolean equals(Object thatObject) {
        if (thatObject instanceof OsgiModuleReference) {
            Bundle thisBundle = baseModuleReference.getBundle();
            Bundle thatBundle = ((OsgiModuleReference) thatObject).getBundle();

            return thisBundle.getSymbolicName().equals(thatBundle.getSymbolicName());
        }

        return false;
    }

    /**
     * Hashes the same symbolic name that equals compares, so equal references land in the same
     * hash bucket.
     */
    public int hashCode() {
        return baseModuleReference.getBundle().getSymbolicName().hashCode();
    }

    @Override
    public boolean isActive() {
        return baseModuleReference.getBundle().getState() == Bundle.ACTIVE;
    }

    @Override
    public boolean isStarting() {
        return baseModuleReference.getBundle().getState() == Bundle.STARTING;
    }

    @Override
    public boolean isStopping() {
        return baseModuleReference.getBundle().getState() == Bundle.STOPPING;
    }

    @Override
    public boolean isResolved() {
        return baseModuleReference.getBundle().getState() == Bundle.RESOLVED;
    }

    @Override
    public String getModuleName() {
        return baseModuleReference.getBundle().getSymbolicName();
    }

    @Override
    public CmfModulePersonality getModulePersonality() {
        return modulePersonality;
    }

    @Override
    public void setModulePersonality(CmfModulePersonality modulePersonality) {
        this.modulePersonality = modulePersonality;
    }
}
