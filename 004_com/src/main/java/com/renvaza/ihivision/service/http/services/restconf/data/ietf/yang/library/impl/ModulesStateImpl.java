/*
 * Exposes the YANG library modules-state data over JAX-RS. The constructor wraps the given
 * ModulesState in a ModulesStateContainer for the root GET, while the leaf GETs read the
 * ModulesState directly. getModuleFromList picks one module and hands further path segments to a
 * ModuleImpl.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.impl;

import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Module;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.ModulesState;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.ModulesStateContainer;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class ModulesStateImpl {

    private ModulesState modulesState;
    /**
     * Built once in the constructor around modulesState, so the root GET always returns this same
     * container instance holding that state.
     */
    private ModulesStateContainer modulesStateContainer;

    public ModulesStateImpl(ModulesState modulesState) {
        this.modulesState = modulesState;
        ModulesStateContainer modulesStateContainer = new ModulesStateContainer();
        modulesStateContainer.setModulesState(this.modulesState);
        this.modulesStateContainer = modulesStateContainer;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public ModulesStateContainer get() {
        return modulesStateContainer;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/module-set-id")
    public String getModuleSetId() {
        return modulesState.getModuleSetId();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/module")
    public List<Module> getModule() {
        return modulesState.getModule();
    }

    /**
     * Locator that returns the first module whose name and revision both equal the path values,
     * ignoring case, or null when none does.
     */
    @Path("/module={name},{revision}")
    public ModuleImpl getModuleFromList(@PathParam("name") String name, @PathParam("revision") String revision) {
        for (Module m : this.getModule()) {
            if (m.getName().equalsIgnoreCase(name) && m.getRevision().equalsIgnoreCase(revision)) {
                return new ModuleImpl(m);
            }
        }
        return null;
    }


}
