package com.renvaza.ihivision.tool.tokentracker;

/**
 * One untranslated token of a property file: the token and its English text, as the token finder
 * writes them to the per-language lists.
 */
public class TranslationModel {

    private String token;
    private String translation;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
