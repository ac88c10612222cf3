/*
 * Serves one YANG library module entry as JSON over JAX-RS. The parent ModulesStateImpl hands it
 * the matching Module, and each GET returns that object or one of its fields unchanged. The two
 * locator methods search the module's deviation and submodule lists and pass the rest of the
 * request on to a DeviationImpl or a SubmoduleImpl.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.impl;

import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Deviation;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Module;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Submodule;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class ModuleImpl {

    /**
     * Set once in the constructor and read by every method.
     */
    private Module module;

    public ModuleImpl(Module module) {
        this.module = module;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Module get() {
        return module;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/name")
    public String getName() {
        return module.getName();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/revision")
    public String getRevision() {
        return module.getRevision();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/schema")
    public String getSchema() {
        return module.getSchema();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/namespace")
    public String getNamespace() {
        return module.getNamespace();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/feature")
    public List<String> getFeature() {
        return module.getFeature();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/deviation")
    public List<Deviation> getDeviation() {
        return module.getDeviation();
    }

    /**
     * Sub-resource locator with no HTTP method of its own. It matches name and revision ignoring
     * case, so a segment deviation=ABC,r1 matches an entry named abc with revision R1. It returns
     * the first match wrapped in a DeviationImpl, or null when no entry matches.
     */
    @Path("/deviation={name},{rev}")
    public DeviationImpl getDeviationFromList(@PathParam("name") String name, @PathParam("rev") String rev) {
        for (Deviation d : this.getDeviation()) {
            if (d.getName().equalsIgnoreCase(name) && d.getRevision().equalsIgnoreCase(rev)) {
                return new DeviationImpl(d);
            }
        }
        return null;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/conformance-type")
    public String getConformanceType() {
        return module.getConformanceType();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/submodule")
    public List<Submodule> getSubmodules() {
        return module.getSubmodules();
    }

    /**
     * Runs the same search as getDeviationFromList over the submodules. The SubmoduleImpl also
     * receives the parent module, which DeviationImpl does not.
     */
    @Path("/submodule={name},{revision}")
    public SubmoduleImpl getSubmoduleFromList(@PathParam("name") String name, @PathParam("revision") String revision) {
        for (Submodule m : this.getSubmodules()) {
            if (m.getName().equalsIgnoreCase(name) && m.getRevision().equalsIgnoreCase(revision)) {
                return new SubmoduleImpl(module, m);
            }
        }
        return null;
    }

}
