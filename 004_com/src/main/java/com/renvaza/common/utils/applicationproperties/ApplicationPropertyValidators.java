/*
 * Checks textual application property values against a type rule and describes that rule. Each
 * nested validator answers isValid for a raw string, gives a type name through getTypeName, and
 * gives a fixed list of allowed values through getPossibleValues, or null when no such list
 * exists. The numeric validators form a subclass chain that narrows the accepted range, but each
 * one parses the value itself instead of calling the parent check. Only Enum has a public
 * constructor; the others can be created only inside this package.
 */
package com.renvaza.common.utils.applicationproperties;

import java.util.Arrays;
import java.util.List;

public class ApplicationPropertyValidators {
  /**
   * The nested classes String, Integer, Boolean and Enum hide the java.lang types of the same
   * names, so the platform types are written fully qualified throughout.
   */
  public static class String implements ApplicationPropertyValidator {
    String() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      return true;
    }

    @Override
    public java.lang.String getTypeName() {
      return "String";
    }

    @Override
    public java.lang.String[] getPossibleValues() {
      return null;
    }

  }

  public static class Password extends String {
    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 16;

    Password() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      // An empty value counts as valid, so the password may be left unset; a null value throws
      // NullPointerException here.
      if (value.isEmpty()) {
        return true;
      }
      // Both bounds are inclusive, so a 7-character value fails and a 16-character one passes.
      return (MIN_LENGTH <= value.length() && value.length() <= MAX_LENGTH);
    }

    @Override
    public java.lang.String getTypeName() {
      return "Password";
    }

    @Override
    public java.lang.String[] getPossibleValues() {
      return null;
    }

    public int getPasswordMinLength() {
      return MIN_LENGTH;
    }

    public int getPasswordMaxLength() {
      return MAX_LENGTH;
    }
  }

  public static class Integer implements ApplicationPropertyValidator {
    Integer() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      try {
        // parseInt accepts an optional sign and rejects null, surrounding blanks, decimals and
        // anything outside the int range, such as "2147483648"; each rejection returns false.
        java.lang.Integer.parseInt(value);
        return true;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }

    @Override
    public java.lang.String getTypeName() {
      return "Integer";
    }

    @Override
    public java.lang.String[] getPossibleValues() {
      return null;
    }

  }

  public static class Cardinal extends Integer {
    Cardinal() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      try {
        // Zero is accepted and negatives are not: "0" gives true, "-1" gives false.
        return java.lang.Integer.parseInt(value) >= 0;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }

    @Override
    public java.lang.String getTypeName() {
      return "Cardinal";
    }
  }

  public static class CardinalPositive extends Cardinal {
    CardinalPositive() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      try {
        return java.lang.Integer.parseInt(value) > 0;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }

    @Override
    public java.lang.String getTypeName() {
      return "CardinalPositive";
    }
  }

  public static class CardinalPositiveMax50 extends CardinalPositive {
    CardinalPositiveMax50() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      try {
        int i = java.lang.Integer.parseInt(value);
        // Accepts 1 to 50 inclusive, so "0" and "51" fail.
        return i > 0 && i <= 50;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }

    @Override
    public java.lang.String getTypeName() {
      return "CardinalPositiveMax50";
    }
  }

  public static class NaturalMax1000 extends Integer {
    NaturalMax1000() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      try {
        int i = java.lang.Integer.parseInt(value);
        // Accepts 0 to 1000 inclusive.
        return i >= 0 && i <= 1000;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }

    @Override
    public java.lang.String getTypeName() {
      return "NaturalMax1000";
    }
  }

  public static class PortNumber extends Integer {
    PortNumber() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      try {
        int i = java.lang.Integer.parseInt(value);
        // Valid ports run from 1 to 65535, so 0 and 65536 fail.
        return i > 0 && i < 65536;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }

    @Override
    public java.lang.String getTypeName() {
      return "PortNumber";
    }
  }

  public static class Boolean implements ApplicationPropertyValidator {
    Boolean() {
    }

    @Override
    public boolean isValid(java.lang.String value) {
      // The match is exact and case-sensitive, so "TRUE" or " true" fail, and null fails without
      // an exception.
      if (!"true".equals(value) && !"false".equals(value)) {
        return false;
      }
      return true;
    }

    @Override
    public java.lang.String getTypeName() {
      return "Boolean";
    }

    @Override
    public java.lang.String[] getPossibleValues() {
      return new java.lang.String[]{"false", "true"};
    }
  }

  public static class Enum implements ApplicationPropertyValidator {
    private final List<java.lang.String> choices;

    public Enum(java.lang.String[] values) {
      // The list is a fixed-size view backed by the given array; isValid compares entries by
      // equals.
      choices = Arrays.asList(values);
    }

    @Override
    public boolean isValid(java.lang.String value) {
      if (choices.contains(value)) {
        return true;
      }
      return false;
    }

    @Override
    public java.lang.String getTypeName() {
      StringBuffer buffer = new StringBuffer();
      for (java.lang.String choice : choices) {
        buffer.append(',').append(choice);
      }
      // Every choice was prefixed by a comma, so removing the first character leaves a
      // comma-separated list: {"a", "b"} builds ",a,b" and yields "Enum (a,b)".
      buffer.deleteCharAt(0);
      return "Enum (" + buffer.toString() + ")";
    }

    @Override
    public java.lang.String[] getPossibleValues() {
      // Returns a new array holding the choices in their given order.
      return choices.toArray(new java.lang.String[]{});
    }
  }
}
