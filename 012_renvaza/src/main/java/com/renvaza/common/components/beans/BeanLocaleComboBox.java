package com.renvaza.common.components.beans;

import com.renvaza.common.utils.locales.LocaleUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.JComboBox;

/**
 * Bean for a combo box able to hold a locales.
 * 
 */
public class BeanLocaleComboBox extends JComboBox {
	protected Locale[] locales;
	protected TranslationProvider translator;
	
	public TranslationProvider getTranslator() {
		return translator;
	}
	
	public void setTranslator(TranslationProvider translator) {
		this.translator = translator;
		// translator must be set before any selection call, because fillComboBox dereferences it.
		// The entries of an earlier fill are removed first.
		removeAllItems();
		fillComboBox();
	}

	public Locale getSelectedLocale() {
		// The combo index equals the array index. With no selection the index is -1 and this
		// throws.
		return locales[getSelectedIndex()];
	}

	public void selectLocale(Locale l) {
		// Only the language is kept, so de_AT matches the "de" entry. l must not be null.
		Locale ref = new Locale (l.getLanguage());
		String ls = getEntryString(ref);
		setSelectedItem (ls);
		try {
			String s = (String) getSelectedItem();
			if (ls.equals(s))
				return;
		} catch (Exception e) {}
		ref = new Locale("en");
		// Falls back to English when the language has no entry and the selection did not change to
		// it.
		setSelectedItem(getEntryString(ref));
	}
	
	protected void fillComboBox() {
		locales = translator.getSupportedLocales();
		// Sorting by display name in the default locale keeps the item order identical to the
		// locales array.
		Arrays.sort(locales, new Comparator() {	
			@Override
			public int compare(Object o1, Object o2) {
				return ((Locale) o1).getDisplayName().compareTo(((Locale) o2).getDisplayName());
			}
		});
		
		for (int i = 0; i < locales.length; i++)
			addItem(getEntryString(locales[i]));
	}
	
	protected String getEntryString(Locale locale) {
		return LocaleUtilities.getLangButtonText(locale);
	}

}
