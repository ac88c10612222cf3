/*
 * Wraps a ModulesState so that Jackson writes it under the single key
 * "ietf-yang-library:modules-state". Serializing an instance gives an object whose only property
 * is that key.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ModulesStateContainer {

  @JsonProperty("ietf-yang-library:modules-state")
  private ModulesState modulesState;

  public ModulesState getModulesState() {
    return modulesState;
  }

  public void setModulesState(ModulesState modulesState) {
    this.modulesState = modulesState;
  }
}
