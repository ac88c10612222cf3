package com.renvaza.ihivision.model;

/**
 * This class contains static utility methods to support text labels,
 * especially based on the translatation mechanism of the framework.
 */
public class LabelUtils {

    /**
     * Returns the translatable format of a label.
     * If the label is a token, it wraps the token for translation, otherwise no translation is needed.
     * The default module id is used for the translation.
     *
     * @param label    the label (token or text)
     * @return         the translatable label
     */
    public static String getTranslatableLabel(String label) {
        // A label starting with "$" is treated as already translatable and returned unchanged. A
        // null label throws NullPointerException.
        if (label.startsWith("$")) {
            return label;
        }
        if (isToken(label)) {
            // "MY_LABEL" becomes "${MY_LABEL}", while "My label" is returned unchanged.
            return "${" + label + "}";
        }
        return label;
    }

    /**
     * Returns the translatable format of a label.
     * If the label is a token, it wraps the token for translation, otherwise no translation is needed.
     * The specified module id is used for the translation.
     *
     * @param label          the label (token or text)
     * @param psmModuleId    the module id of the PSM that will be used for the translation
     * @return               the translatable label
     */
    public static String getTranslatableLabel(String label, String psmModuleId) {
        if (label.startsWith("$")) {
            return label;
        }
        if (isToken(label)) {
            // With module id "mod", "MY_LABEL" becomes "${mod:MY_LABEL}".
            return "${" + psmModuleId + ":" + label + "}";
        }
        return label;
    }

    /**
     * Returns the translatable format of a label.
     * If the label is a token, it wraps the token for translation, otherwise no translation is needed.
     * The specified module id is used for the translation.
     *
     * @param label          the label (token or text)
     * @param psm            the PSM that will be used for the module id
     * @return               the translatable label
     */
    public static String getTranslatableLabel(String label, Psm psm) {
        if (label.startsWith("$")) {
            return label;
        }
        if (isToken(label)) {
            return "${" + psm.getModuleIdentifier() + ":" + label + "}";
        }
        return label;
    }

    /**
     * Determines whether the given text is a token.
     * - It has to start with an uppercase letter
     * - All letters have to be uppercase, digits or '_'
     * - It is not nullable
     *
     * @param token   the token to be checked
     * @return        true if this is a valid token, false otherwise
     */
    public static boolean isToken(String token) {
        if (token.isEmpty()) {
            return false;
        }
        for (int i = 0; i < token.length(); ++i) {
            char c = token.charAt(i);
            // Every character must be a digit, an uppercase letter or '_', and the first must be
            // uppercase. "A_1" is a token; "1A", "_A" and "" are not.
            if (!Character.isDigit(c) && !Character.isUpperCase(c) && c != '_') {
                return false;
            } else if (i == 0 && !Character.isUpperCase(c)) {
                return false;
            }
        }
        return true;
    }
}
