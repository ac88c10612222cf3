/*
 * Tokens not ending in _ACC always pass; an accelerator translation must start with SHIFT-, CTRL-,
 * ALT- or F, or equal ENTER or DELETE.
 */
package com.renvaza.ihivision.tool.translation.checks;

public class AcceleratorChecker implements TranslationChecker {

  @Override
  public boolean accept(String token, String def, String lang) {
    boolean isAcc = token.endsWith("_ACC");
    if (!isAcc)
      return true;
    return (lang.startsWith("SHIFT-") || lang.startsWith("CTRL-") || lang.startsWith("ALT-") || lang.startsWith("F")
        || lang.equals("ENTER") || lang.equals("DELETE"));
  }

  @Override
  public String getHint() {
    return "Invalid accelerator";
  }
}
