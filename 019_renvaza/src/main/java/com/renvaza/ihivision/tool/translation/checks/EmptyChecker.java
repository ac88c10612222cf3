/*
 * Passes only a non-null, non-empty translation; the token and default text are ignored.
 */
package com.renvaza.ihivision.tool.translation.checks;

public class EmptyChecker implements TranslationChecker {

  @Override
  public boolean accept(String token, String def, String lang) {
    return lang != null && lang.length() > 0;
  }

  @Override
  public String getHint() {
    return "Missing translation";
  }
}
