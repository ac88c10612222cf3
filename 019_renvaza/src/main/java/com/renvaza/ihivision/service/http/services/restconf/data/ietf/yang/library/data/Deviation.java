package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module that deviates a YANG library module.
 */
public class Deviation {

  @JsonProperty("name")
  private String name;

  @JsonProperty("revision")
  private String revision;

  public String getName() {
    return name;
  }

  public String getRevision() {
    return revision;
  }
}
