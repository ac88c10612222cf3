/*
 * Holds a MibVariableDefinition together with its value. The single-argument factory leaves the
 * value null so setValue can fill it in later, for example after a read. The reference is fixed,
 * while the value stays mutable.
 */
package com.renvaza.ihivision.actions;

public class MibVariableValue {
  private final MibVariableDefinition reference;
  private String value;

  public MibVariableDefinition getReference() {
    return reference;
  }

  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  private MibVariableValue(final MibVariableDefinition reference) {
    this.reference = reference;
  }

  private MibVariableValue(final MibVariableDefinition reference, final String value) {
    this.reference = reference;
    this.value = value;
  }

  public static MibVariableValue create(final MibVariableDefinition reference) {
    return new MibVariableValue(reference);
  }

  public static MibVariableValue create(final MibVariableDefinition reference, final String value) {
    return new MibVariableValue(reference, value);
  }
}
