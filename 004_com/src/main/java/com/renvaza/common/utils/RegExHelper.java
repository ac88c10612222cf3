package com.renvaza.common.utils;

/**
 * Matching with the simple patterns users type: '*' for any text, '?' for one character.
 */
public final class RegExHelper {

    private static final WildcardMatch MATCHER = new WildcardMatch();

    private RegExHelper() {
    }

    /**
     * True if the whole text matches the pattern; a null pattern matches everything, a null text
     * counts as empty.
     */
    public static boolean simpleMatch(String pattern, String text) {
        if (pattern == null) {
            return true;
        }
        return MATCHER.match(text == null ? "" : text, pattern);
    }
}
