package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The modules of the YANG library and the id of that module set.
 */
public class ModulesState {

  @JsonProperty("module-set-id")
  private String moduleSetId;

  @JsonProperty("module")
  private List<Module> module;

  public String getModuleSetId() {
    return moduleSetId;
  }

  public void setModuleSetId(String moduleSetId) {
    this.moduleSetId = moduleSetId;
  }

  public List<Module> getModule() {
    return module;
  }

  public void setModule(List<Module> module) {
    this.module = module;
  }
}
