/*
 * A mutable holder for the one adapter reference that AdapterRegistry stores per personality; the
 * reference is null until set.
 */
package cmf.core.registry;

import cmf.base.modular.IVersionAdapterReference;

public class AdapterStatus {

    private IVersionAdapterReference adapterReference;

    public AdapterStatus() {
    }

    public IVersionAdapterReference getAdapterReference() {
        return adapterReference;
    }

    public void setAdapterReference(IVersionAdapterReference adapterReference) {
        this.adapterReference = adapterReference;
    }
}
