/*
 * When the default text starts with <html> in any letter case, the translation must too; all other
 * entries pass.
 */
package com.renvaza.ihivision.tool.translation.checks;

public class HtmlChecker implements TranslationChecker {

  @Override
  public boolean accept(String token, String def, String lang) {
    boolean hasHtml = def.toLowerCase().startsWith("<html>");
    if (!hasHtml)
      return true;
    return lang.toLowerCase().startsWith("<html>");
  }

  @Override
  public String getHint() {
    return "Missing HTML";
  }
}
