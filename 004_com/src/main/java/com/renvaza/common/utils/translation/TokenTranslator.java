package com.renvaza.common.utils.translation;

import java.util.Locale;

/**
 * Turns a translation token into the text of a locale.
 */
public interface TokenTranslator {

    String getTranslation(String token, Locale locale);
}
