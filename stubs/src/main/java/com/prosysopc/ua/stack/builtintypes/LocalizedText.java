/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

import java.util.Locale;

/** A text with the locale it is written in. */
public final class LocalizedText {

    /** The locale of a text that has none. */
    public static final Locale NO_LOCALE = Locale.ROOT;

    private final String text;
    private final Locale locale;

    public LocalizedText(String text, Locale locale) {
        this.text = text;
        this.locale = locale;
    }

    public String getText() {
        return text;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return text;
    }
}
