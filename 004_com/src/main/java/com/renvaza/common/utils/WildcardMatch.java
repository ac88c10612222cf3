package com.renvaza.common.utils;

/**
 * Matches a text against a pattern in which '*' stands for any sequence of characters (also none)
 * and '?' for exactly one character; all other characters must match exactly. The whole text must
 * match: "a*" matches "abc", "b" does not.
 */
public class WildcardMatch {

    public boolean match(String text, String pattern) {
        int t = 0;
        int p = 0;
        int starP = -1;
        int starT = 0;
        while (t < text.length()) {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
                t++;
                p++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                // Remember the star and first let it stand for nothing.
                starP = p++;
                starT = t;
            } else if (starP >= 0) {
                // Let the last star take one more character.
                p = starP + 1;
                t = ++starT;
            } else {
                return false;
            }
        }
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }
}
