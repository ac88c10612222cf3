/*
 * Serves one Submodule as JAX-RS GET endpoints: /name, /revision and /schema, each returning one
 * field as JSON. Unlike DeviationImpl and ModuleImpl, it has no bare GET for the whole object.
 * ModuleImpl.getSubmoduleFromList creates instances and passes in the parent Module as well as the
 * submodule.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.impl;

import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Module;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Submodule;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class SubmoduleImpl {

  private Module module;
  private Submodule submodule;

  /**
   * Stores both references as given without checks. If the submodule is null, the first GET fails
   * with a NullPointerException.
   */
  public SubmoduleImpl(Module module, Submodule submodule) {
    this.module = module;
    this.submodule = submodule;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/name")
  public String getName() {
    return submodule.getName();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/revision")
  public String getRevision() {
    return submodule.getRevision();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/schema")
  public String getSchema() {
    return submodule.getSchema();
  }
}
