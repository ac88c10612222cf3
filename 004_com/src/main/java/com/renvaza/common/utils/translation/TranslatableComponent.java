package com.renvaza.common.utils.translation;

import java.util.Map;

/**
 * A component with several texts of its own: the Translator puts the translation of each key of
 * the map in as its value.
 */
public interface TranslatableComponent {

    Map<String, String> getTranslationMap();
}
