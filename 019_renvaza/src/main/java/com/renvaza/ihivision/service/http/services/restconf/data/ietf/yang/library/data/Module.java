/*
 * Holds one YANG library module, filled by Jackson from its JSON keys. It has getters for all
 * fields and setters for the scalar ones. The list fields start empty and are reached only through
 * their getters, which return the lists themselves.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of the YANG library, with its features, deviations and submodules.
 */
public class Module {

  @JsonProperty("name")
  private String name;

  @JsonProperty("revision")
  private String revision;

  @JsonProperty("schema")
  private String schema;

  @JsonProperty("namespace")
  private String namespace;

  /**
   * Starts empty, so a module read without this key gives an empty list rather than null.
   */
  @JsonProperty("feature")
  private List<String> feature = new ArrayList<String>();

  @JsonProperty("deviation")
  private List<Deviation> deviation = new ArrayList<Deviation>();

  @JsonProperty("conformance-type")
  private String conformanceType;

  @JsonProperty("submodule")
  private List<Submodule> submodules = new ArrayList<Submodule>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRevision() {
    return revision;
  }

  public void setRevision(String revision) {
    this.revision = revision;
  }

  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * Returns the stored list itself, so changes made through it change this module.
   */
  public List<String> getFeature() {
    return feature;
  }

  public List<Deviation> getDeviation() {
    return deviation;
  }

  public String getConformanceType() {
    return conformanceType;
  }

  public void setConformanceType(String conformanceType) {
    this.conformanceType = conformanceType;
  }

  public List<Submodule> getSubmodules() {
    return submodules;
  }
}
