/*
 * Serves token translations over CORBA and through TokenTranslator by looking tokens up in an
 * ordered list of resource bundle names. getTranslation walks that list in insertion order and
 * returns the first match with escaped newlines expanded, or the token itself when nothing
 * matches. The static minimizeBundleSearch flag, read during construction, swaps in a class loader
 * that refuses classes and serves only resources matching a registered name. In token mode no
 * names are registered, so every token comes back untranslated.
 */
package com.renvaza.common.utils.translation.corba;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.common.utils.translation.corba.translator.LocaleInfo;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslatorPOA;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteTranslatorImpl extends RemoteTranslatorPOA implements TokenTranslator {

    private static final Logger Logger = LogHelper.getMyLogger();
    private final List<String> propertyFileList = new ArrayList<>();
    /**
     * Fixed at construction from the minimizeBundleSearch flag; every bundle lookup in
     * getTranslationWithoutControlChars passes it.
     */
    protected final ClassLoader classLoader;

    /* Static variable to control the use of the isolating class loader.
     */
    private static boolean minimizeBundleSearch = false;

    /**
     * Creates a new instance of RemoteTranslatorImpl without any property files.
     * To add list of property file, {@link RemoteTranslatorImpl#addPropertyFile(String)} shall be used
     */
    public RemoteTranslatorImpl() {
        this(null, null);
    }
    /**
     * Because B names are added first, a token present in both sets resolves from the B bundle;
     * either array may be null.
     */
    public RemoteTranslatorImpl(String[] propertyFilesA, String[] propertyFilesB) {
        Logger.fine("new RemoteTranslatorImpl()");
        // order is B first, then A.
        if (propertyFilesB != null) {
            for (String propertyFile : propertyFilesB) {
                addPropertyFile(propertyFile);
            }
        }
        if (propertyFilesA != null) {
            for (String propertyFile : propertyFilesA) {
                addPropertyFile(propertyFile);
            }
        }

        // The flag must be set through minimizeBundleSearch before construction; changing it later
        // leaves existing instances unchanged.
        if (minimizeBundleSearch) {
            classLoader = new TranslationClassLoader(getClass().getClassLoader());
        } else {
            classLoader = getClass().getClassLoader();
        }
    }

    /**
     * Any exception while reading the system property, such as a SecurityException, counts as
     * token mode off.
     */
    public static boolean isTokenMode() {
        try {
            return "true".equals(System.getProperty("ihv.gui.tokenMode"));
        } catch (Exception e) {
            return false;
        }
    }

    public static void minimizeBundleSearch(boolean wantDisableBundleSearch) {
        minimizeBundleSearch = wantDisableBundleSearch;
    }

    /**
     * Refusing every class load keeps ResourceBundle from finding class-based bundles, so only
     * properties resources can resolve.
     */
    class TranslationClassLoader extends ClassLoader {

        public TranslationClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException {
            Logger.log(Level.FINER, "Blocked by Industrial HiVision: {0}", name);
            throw new ClassNotFoundException("Blocked by Industrial HiVision: " + name);
        }

        /**
         * Zero or one underscore passes, since indexOf and lastIndexOf then agree:
         * Messages_de.properties is served if a registered name occurs in it, while
         * Messages_de_CH.properties is blocked with null.
         */
        @Override
        public InputStream getResourceAsStream(String name) {
            // at most one underscore allowed, e.g. a suffix like _de
            if (name.indexOf("_") == name.lastIndexOf("_") && includes(name))
                return super.getResourceAsStream(name);
            Logger.log(Level.FINER, "Blocked by Industrial HiVision: {0}", name);
            return null;
        }

        /**
         * Reads the outer instance's list at lookup time, so names added after construction are
         * admitted too.
         */
        private boolean includes(String name) {
            for (String property : propertyFileList) {
                if (name.contains(property))
                    return true;
            }
            return false;
        }
    };

    @Override
    public void test() {
        // Test, nothing to do
    }

    /**
     * Returns the translation for a specific token.
     */
    @Override
    public String getTranslation(String token, String language, String country, String variant) {
        Locale local = new Locale(language, country, variant);
        return getTranslation(token, local);
    }

    /**
     * Translator block method, waits for one second.
     */
    @Override
    public void block() {
        // Nothing notifies this private monitor, so the call just pauses about one second; an
        // interrupt ends the wait early and is swallowed.
        Object o = new Object();
        synchronized (o) {
            try {
                o.wait(1000);
                Logger.finest("Blocking finished");
            } catch (InterruptedException ex) {
                // nothing to do
            }
        }
    }

    /**
     * Adds a property file unless already present or in token mode.
     */
    public void addPropertyFile(String proActivePropertyFile) {
        Logger.log(Level.FINEST, "addPropertyFile(): Psm: {0}, PropertyFile: {1}", proActivePropertyFile);
        if (propertyFileList.contains(proActivePropertyFile) || isTokenMode())
            return;
        propertyFileList.add(proActivePropertyFile);
    }

    @Override
    public String getTranslation(String token, Locale local) {
        if (0 == token.length())
            return token;
        // Find the right token using a simple linear search.
        for (String propertyFile : propertyFileList) {
            // A MissingResourceException or NullPointerException from one bundle moves on to the
            // next name, so a missing file or key is not fatal.
            try {
                return getTranslationWithoutControlChars(propertyFile, token, local);
            } catch (MissingResourceException | NullPointerException mrx) {
                continue;
            }
        }
        return token;
    }

    protected String getTranslationWithoutControlChars(String propertyFile, String token, Locale local) throws  NullPointerException, MissingResourceException {
        ResourceBundle rb;
        // Tries the name stripped of its path first, swallowing any failure; the full-name lookup
        // below lets its exception reach getTranslation, which skips to the next name.
        try {
            rb = ResourceBundle.getBundle(getBaseNameWithoutPath(propertyFile), local, this.classLoader);
            return replaceControlChars(rb.getString(token));
        } catch (Exception ex) {
            // fall back to the full base name including the path
        }

        rb = ResourceBundle.getBundle(propertyFile, local, this.classLoader);
        return replaceControlChars(rb.getString(token));

    }

    /**
     * Keeps the text after the last slash, or after the last dot when there is no slash:
     * com/x/Messages and com.x.Messages both give Messages, and a name with neither is returned
     * whole since index -1 becomes substring(0).
     */
    private static String getBaseNameWithoutPath(String baseName) {
        int slash = baseName.lastIndexOf("/");
        if (slash == -1) {
            slash = baseName.lastIndexOf(".");
        }
        return baseName.substring(slash + 1);
    }

    /**
     * Turns each two-character sequence of backslash and n into a real newline, rescanning from
     * the start each time, so a\nb\nc becomes three lines.
     */
    protected static String replaceControlChars(String text) {
        int nLine;
        while ((nLine = text.indexOf("\\n")) >= 0) {
            text = text.substring(0, nLine) + '\n' + text.substring(nLine + 2);
        }
        return text;
    }

    @Override
    public LocaleInfo[] getSupportedLocales() {
        List<LocaleInfo> localList = new ArrayList<>();

        // Keeps language-only locales whose Locale bundle resolves to exactly that locale, meaning
        // a bundle exists for that language, plus English regardless; this lookup uses the default
        // class loader, not the classLoader field.
        for (Locale locale : Locale.getAvailableLocales()) {
            // language-only locales that have their own bundle (English always)
            if (!locale.getLanguage().isEmpty()
                    && (locale.getCountry() == null || locale.getCountry().isEmpty())
                    && (ResourceBundle.getBundle("com/renvaza/ihivision/data/properties/Locale", locale).getLocale()
                    .equals(locale) || locale.equals(Locale.ENGLISH))) {
                localList.add(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant(), locale.getDisplayName()));
            }
        }
        return localList.toArray(new LocaleInfo[localList.size()]);
    }

    @Override
    public String[] getTranslationList(String[] tokenList, String language, String country, String variant) {
        List<String> translationList = new ArrayList<>();
        Locale locale = new Locale(language, country, variant);
        for (int i = 0; i < tokenList.length; i++) {
            translationList.add(getTranslation(tokenList[i], locale));
        }
        return translationList.toArray(new String[translationList.size()]);
    }
}
