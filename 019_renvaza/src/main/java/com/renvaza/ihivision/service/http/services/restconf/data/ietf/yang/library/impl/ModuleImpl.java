/*
 * Serves one YANG library Module as JSON over JAX-RS. GET methods return either the whole module
 * or a single field. Two sub-resource locators select a deviation or a submodule from the module's
 * lists by name and revision. Both lookups compare the two keys ignoring case, return the first
 * match wrapped in a new DeviationImpl or SubmoduleImpl, and return null when nothing matches.
 * ModulesStateImpl.getModuleFromList builds a new instance for each module it matches.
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
   * Backing model for every endpoint. It is set once in the constructor and read on each call.
   */
  private Module module;

  public ModuleImpl(Module module) {
    this.module = module;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Module get() {
    return module;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/name")
  public String getName() {
    return module.getName();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/revision")
  public String getRevision() {
    return module.getRevision();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/schema")
  public String getSchema() {
    return module.getSchema();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/namespace")
  public String getNamespace() {
    return module.getNamespace();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/feature")
  public List<String> getFeature() {
    return module.getFeature();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/deviation")
  public List<Deviation> getDeviation() {
    return module.getDeviation();
  }

  /**
   * This locator has no HTTP method annotation, so JAX-RS matches the rest of the path against the
   * returned DeviationImpl. For example, /deviation=a,1/name splits the segment into name "a" and
   * rev "1", then calls DeviationImpl.getName.
   */
  @Path("/deviation={name},{rev}")
  public DeviationImpl getDeviationFromList(@PathParam("name") String name,
      @PathParam("rev") String rev) {
    // Reads the list through getDeviation. The loop dereferences that list, and equalsIgnoreCase
    // is called on each entry's name, so both must be non-null.
    for (Deviation dev : getDeviation()) {
      if (dev.getName().equalsIgnoreCase(name) && dev.getRevision()
          .equalsIgnoreCase(rev)) {
        return new DeviationImpl(dev);
      }
    }
    // Returns null when there is no match, including when the list is empty, instead of returning
    // a resource.
    return null;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/conformance-type")
  public String getConformanceType() {
    return module.getConformanceType();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/submodule")
  public List<Submodule> getSubmodules() {
    return module.getSubmodules();
  }

  /**
   * Follows the same pattern as the deviation locator. For example, /submodule=A,1 matches a
   * submodule named "a" with revision "1", because both comparisons ignore case.
   */
  @Path("/submodule={name},{revision}")
  public SubmoduleImpl getSubmoduleFromList(@PathParam("name") String name,
      @PathParam("revision") String revision) {
    for (Submodule sub : getSubmodules()) {
      if (sub.getName().equalsIgnoreCase(name) && sub.getRevision()
          .equalsIgnoreCase(revision)) {
        // Hands the parent module to SubmoduleImpl together with the matched submodule.
        return new SubmoduleImpl(this.module, sub);
      }
    }
    return null;
  }
}
