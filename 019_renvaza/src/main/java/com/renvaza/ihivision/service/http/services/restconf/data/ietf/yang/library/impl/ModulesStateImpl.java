/*
 * Serves one ModulesState over JAX-RS. The endpoints return the whole state, its module-set id, or
 * its module list. A locator hands off to a new ModuleImpl for one module chosen by name and
 * revision. The constructor builds a ModulesStateContainer once, around the same state object, so
 * the bare GET emits the state under the "ietf-yang-library:modules-state" key while the other
 * methods read the state directly.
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
   * Built once in the constructor and returned by get(). It refers to the same ModulesState as the
   * field above.
   */
  private ModulesStateContainer modulesStateContainer;

  public ModulesStateImpl(ModulesState modulesState) {
    this.modulesState = modulesState;
    // Wrapping happens here rather than in get(), so every bare GET returns the same container
    // instance.
    ModulesStateContainer msContainer = new ModulesStateContainer();
    msContainer.setModulesState(modulesState);
    this.modulesStateContainer = msContainer;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public ModulesStateContainer get() {
    return this.modulesStateContainer;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/module-set-id")
  public String getModuleSetId() {
    return this.modulesState.getModuleSetId();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/module")
  public List<Module> getModule() {
    return this.modulesState.getModule();
  }

  /**
   * The first module whose name and revision both match, ignoring case, is wrapped in a new
   * ModuleImpl. If no module matches, including when the list is empty, the locator returns null.
   * Further path segments such as /name are then resolved on the returned ModuleImpl.
   */
  @Path("/module={name},{revision}")
  public ModuleImpl getModuleFromList(@PathParam("name") String name,
      @PathParam("revision") String revision) {
    for (Module sub : getModule()) {
      if (sub.getName().equalsIgnoreCase(name) && sub.getRevision()
          .equalsIgnoreCase(revision)) {
        return new ModuleImpl(sub);
      }
    }
    return null;
  }
}
