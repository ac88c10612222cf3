/*
 * Serves one Deviation, fixed at construction, as JAX-RS endpoints. A bare GET returns the whole
 * object as JSON, while /name and /revision each return one field. There is no class-level @Path,
 * and ModuleImpl.getDeviationFromList returns instances of this class as sub-resources.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.impl;

import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Deviation;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class DeviationImpl {

  private Deviation deviation;

  public DeviationImpl(Deviation deviation) {
    this.deviation = deviation;
  }

  /**
   * Returns the stored Deviation as given, so Jackson serializes it on every call.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Deviation get() {
    return deviation;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/name")
  public String getName() {
    return deviation.getName();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/revision")
  public String getRevision() {
    return deviation.getRevision();
  }
}
