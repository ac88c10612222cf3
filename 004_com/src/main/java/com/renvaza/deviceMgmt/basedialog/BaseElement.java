/*
 * Immutable pair of an object type name and its display text; two elements are equal when both
 * values match, and the hash combines both values.
 */
package com.renvaza.deviceMgmt.basedialog;

/**
 * Simple {@link BaseElementInterface} implementation holding an object type
 * name and its display text.
 */
public class BaseElement implements BaseElementInterface {

  private String objectTypeName;
  private String text;

  public BaseElement(final String objectTypeName, final String text) {
    this.objectTypeName = objectTypeName;
    this.text = text;
  }

  public String getObjectTypeName() {
    return objectTypeName;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public boolean equals(final Object o) {
    if (o instanceof BaseElement) {
      final BaseElement element = (BaseElement) o;
      return element.getObjectTypeName().equals(this.getObjectTypeName())
              && element.getText().equals(this.getText());
    }
    return false;
  }
  
  @Override
  public int hashCode() {
      int hash = 7;
      // A null field counts as 0, and 7 and 17 mix the two field hashes.
      hash = 17* hash + (this.objectTypeName != null ? this.objectTypeName.hashCode() : 0);
      hash = 17* hash + (this.text != null ? this.text.hashCode() : 0);
      return hash;
  }
  

}
