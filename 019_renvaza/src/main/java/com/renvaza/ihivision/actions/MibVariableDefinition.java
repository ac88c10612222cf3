/*
 * Immutable pair of a MIB variable name and an instance string, built only through create.
 */
package com.renvaza.ihivision.actions;

public class MibVariableDefinition {
  private final String name;
  private final String instance;

  public String getInstance() {
    return instance;
  }

  public String getName() {
    return name;
  }

  private MibVariableDefinition(final String name, final String instance) {
    this.name = name;
    this.instance = instance;
  }

  public static MibVariableDefinition create(final String name, final String instance) {
    return new MibVariableDefinition(name, instance);
  }
}
