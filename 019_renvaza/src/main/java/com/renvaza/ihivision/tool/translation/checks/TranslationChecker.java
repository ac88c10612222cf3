/*
 * One translation check: accept judges an entry, and getHint describes a failure.
 */
package com.renvaza.ihivision.tool.translation.checks;

public interface TranslationChecker {
  boolean accept(String token, String def, String lang);

  String getHint();
}
