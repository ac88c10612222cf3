package com.renvaza.common.components.beans;

import java.util.Locale;

/**
 * Bean for a combo box able to hold a locales.
 * SERVICE_LANGUAGE is the default first item.
 * locale = null means translation may be language of other components
 * 
 */
public class BeanKernelLocaleComboBox extends BeanLocaleComboBox {
	@Override
	protected void fillComboBox() {
		// Item 0 is the extra entry, so combo index i maps to locales[i-1], and index 0 maps to
		// null.
		addItem("SERVICE_LANGUAGE");
		super.fillComboBox();
	}

	@Override
	public Locale getSelectedLocale() {
		int i = getSelectedIndex();
		return (i == 0) ? null : locales[i-1];
	}

	@Override
	public void selectLocale(Locale l) {
		// null selects the SERVICE_LANGUAGE entry.
		if (l == null) {
			setSelectedIndex(0);
			return;
		}
		Locale ref = new Locale (l.getLanguage());
		String ls = getEntryString(ref);
		setSelectedItem (ls);
		try {
			String s = (String) getSelectedItem();
			if (ls.equals(s))
				return;
		} catch (Exception e) {}
		ref = new Locale("en");
		setSelectedItem(getEntryString(ref));
	}
}
