/*
 * Records one module's configuration document, module reference, lifecycle state and dependencies,
 * plus the registry that created it. The state starts as unknown and becomes installed when the
 * configuration is set; after that, only code in the same package can change it. Instances are
 * ordered by module name, ignoring case.
 */
package cmf.core.registry;

import cmf.base.modular.IModuleReference;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class ModuleStatus implements
        Comparable<ModuleStatus>, Serializable {

    public static enum State {

        unknown, installed, resolved, active, uninstalled
    }

    private State state = State.unknown;
    private Document moduleConf;
    private IModuleReference moduleReference;
    /**
     * Marked transient, so it is not serialized and comes back null after deserialization.
     */
    transient ModuleRegistry moduleRegistry;

    public ModuleStatus() {
    }

    public ModuleStatus(final ModuleRegistry moduleRegistry) {
        this.moduleRegistry = moduleRegistry;
    }

    /**
     * Setting the configuration also moves the state to installed, overwriting any earlier state.
     */
    public void setModuleConf(final Document psmSpecConf) {
        state = State.installed;
        moduleConf = psmSpecConf;
    }

    private ArrayList<ModuleStatus> dependencies = new ArrayList<ModuleStatus>();

    public boolean hasDependencies() {
        return !dependencies.isEmpty();
    }

    public void addDependency(final ModuleStatus dependentStatus) {
        dependencies.add(dependentStatus);
    }

    public State getState() {
        return state;
    }

    void setState(final State state) {
        this.state = state;
    }

    public Document getModuleConf() {
        return moduleConf;
    }

    public IModuleReference getModuleReference() {
        return moduleReference;
    }

    public void setModuleReference(final IModuleReference moduleReference) {
        this.moduleReference = moduleReference;
    }

    public String getInternalName() {
        return moduleReference.getModuleName();
    }

    /**
     * Both statuses must already have a module reference; names are compared ignoring case, so
     * "Alpha" sorts before "beta".
     */
    public int compareTo(final ModuleStatus thatStatus) {
        return moduleReference.getModuleName().compareToIgnoreCase(
                thatStatus.getInternalName());
    }

    public ModuleRegistry getModuleRegistry() {
        return moduleRegistry;
    }
}
