/*
 * When the default text contains a {, the translation must contain one too; otherwise every entry
 * passes.
 */
package com.renvaza.ihivision.tool.translation.checks;

public class MnemonicChecker implements TranslationChecker {

  @Override
  public boolean accept(String token, String def, String lang) {
    boolean hasMnemonic = def.indexOf('{') >= 0;
    if (!hasMnemonic)
      return true;
    return lang.indexOf('{') >= 0;
  }

  @Override
  public String getHint() {
    return "Missing mnemonic";
  }
}
