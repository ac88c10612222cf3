package com.renvaza.common.utils.translation;

import java.awt.Component;
import java.util.Locale;

/**
 * Translates tokens for the default locale or a given one, fills $[n] placeholders, and localizes
 * whole component trees.
 */
public interface TranslationProvider extends TokenTranslator {

    String getTranslation(String token);

    String getTranslation(String token, String[] args);

    Locale[] getSupportedLocales();

    void localizeComponent(Component comp);

    void localizeComponent(Component comp, Locale locale);
}
