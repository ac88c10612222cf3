package com.renvaza.common.components.beans;

import com.renvaza.common.utils.locales.LocaleUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.JComboBox;

public class BeanLocaleComboBox extends JComboBox
{
    /** Creates new form LocaleComboBox */
    public BeanLocaleComboBox()
    {
        initComponents();
    }

    /**
     * returns the translator used to fill this combo box with locale names
     */
    public TranslationProvider getTranslator()
    {
        return translator;
    }

    /**
     * sets the translator to be used to fill this combo box with
     * locale names. This automatically triggers the combo box to be
     * filled.
     */
    public void setTranslator(TranslationProvider translator)
    {
        this.translator = translator;
        removeAllItems();
        fillComboBox();
    }

    /**
     * returns the selected locale from the combo box
     */
    public Locale getSelectedLocale()
    {
        // Indexes match because items were added in the order of the sorted array. Calling this
        // before setTranslator, or with nothing selected (index -1), throws.
        return locales[getSelectedIndex()];
    }

    /**
     * sets the active locale in the combo box
     */
    public void selectLocale(Locale locale)
    {
        //needed because the language-names are only searched for with language
        String entryString = getEntryString(new Locale(locale.getLanguage()));
        // A non-editable combo box ignores an item that is not in its list. The check below uses
        // this to find out whether the language exists.
        this.setSelectedItem(entryString);

        try
        {
            // test, if the selecteditem exists (if the locale exists)
            if (entryString.equals((String) getSelectedItem()))
            {
                return;
            }
        }
        catch (Exception ex)
        {
        }

        // if not existing set item to English
        this.setSelectedItem(this.getEntryString(new Locale("en")));
    }

    /**
     * This method is called within the constructor to
     * init the form.
     */
    private void initComponents()
    {
    }

    private void fillComboBox()
    {
        // The array returned by the translator is sorted in place, by display names in the default
        // locale.
        locales = translator.getSupportedLocales();

        //sort locales
        Arrays.sort(locales, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                return ((Locale) o1).getDisplayName().compareTo(((Locale) o2).getDisplayName());
            }

        });

        for (int i = 0; i < locales.length; i++)
        {
            String entryString = getEntryString(locales[i]);
            addItem(entryString);
        }
    }

    /*
     * returns the text of the combo box entry for the given locale
     */
    private String getEntryString(Locale locale)
    {
        return LocaleUtilities.getLangButtonText(locale);
    }
    private TranslationProvider translator;
    private Locale[] locales;
}
