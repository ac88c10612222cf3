/*
 * Holds one submodule of a YANG library module as read-only data; Jackson fills its three fields
 * from the JSON keys name, revision and schema.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A submodule of a YANG library module.
 */
public class Submodule {

  @JsonProperty("name")
  private String name;

  @JsonProperty("revision")
  private String revision;

  @JsonProperty("schema")
  private String schema;

  public String getName() {
    return name;
  }

  public String getRevision() {
    return revision;
  }

  public String getSchema() {
    return schema;
  }
}
