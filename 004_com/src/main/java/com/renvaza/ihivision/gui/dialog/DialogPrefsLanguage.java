/*
 * Preferences page for the application language and, unless hidden, the GUI and kernel date
 * formats. The constructor builds the layout, fills and preselects the date combo boxes from
 * UserPrefs, and selects the JVM default locale in the language box. messageOK compares the
 * selections with the stored preferences and writes the date formats. If the language or the GUI
 * date format changed, it stores the locale and calls restartGui, which ends the process.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanLocaleComboBox;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class DialogPrefsLanguage extends IHVPanel
{
	/**
	 * Fixed at construction; when true, the date combo boxes stay empty and invisible, and
	 * messageOK never reads them.
	 */
	private final boolean hideTimeControls;
	
	private BeanSeparator beanSeparator1;

	private JComboBox jComboBox1;
	private JComboBox jComboBox2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JLabel labelBlanks;
	private JLabel labelFill;
	private BeanLocaleComboBox languageComboBox;

	public DialogPrefsLanguage(IhvDialogContext ihvDialogContext, boolean hideTimeControls)
	{
		super(ihvDialogContext);
		
		this.hideTimeControls = hideTimeControls;

		// Initialisiert die Panel-Komponenten 
		initComponents();

		// Must follow initComponents, because it uses the labels and combo boxes created there.
		initDateComboBoxes();

		languageComboBox.setName("LANGUAGE_SELECTION_COMBO_BOX");
		languageComboBox.setTranslator(Translator.instance());

		// Passing false selects Locale.getDefault(), not the translator's default locale.
		setLocale(false);
	}

	/**
	 * Waehlt in der Sprachauswahl entweder die Default-Lokalitaet
	 * des Translators oder die aktuelle Default-Lokalitaet aus.
	 *
	 */
	private void setLocale(boolean setToDefaultLocale)
	{
		// True picks Translator.DEFAULT_LOCALE; false picks the current JVM default locale.
		if (setToDefaultLocale)
		{
			languageComboBox.selectLocale(Translator.DEFAULT_LOCALE);
		}
		else
		{
			languageComboBox.selectLocale(Locale.getDefault());
		}
	}

	public Locale getSelectedLocale()
	{
		return languageComboBox.getSelectedLocale();
	}

	public void setSelectedLocale(Locale selectedLocale)
	{
		languageComboBox.selectLocale(selectedLocale);
	}

	public boolean messageOK(boolean isTable)
	{
		boolean changed = false;
		
		final UserPrefs prefs = UserPrefs.instance();
		
		Locale selectedLocale = languageComboBox.getSelectedLocale();
		// Only the language part is compared, so a stored de_CH and a selected de_DE count as
		// unchanged because both give "de".
		Locale oldDefaultLocale = new Locale(UserPrefs.instance().getDefaultLocaleProperty().getLanguage());
		
		changed = !selectedLocale.getLanguage().equals(oldDefaultLocale.getLanguage());

		if (!hideTimeControls)
		{
			// konkretes Datumsformat ausgewaehlt?
			if (jComboBox1.getSelectedItem().toString().toLowerCase().startsWith("y") || jComboBox1.getSelectedItem().toString().toLowerCase().startsWith("m") || jComboBox1.getSelectedItem().toString().toLowerCase().startsWith("d"))
			{
				// Items starting with y, m or d (any case) are concrete patterns stored as shown;
				// any other item, meaning the translated locale-specific entry, is stored as the
				// fixed key "LOCALE_SPECIFIC". A GUI format different from the stored one sets
				// changed.
				changed = changed || !prefs.getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT).equals(jComboBox1.getSelectedItem().toString());
				// konkretes Datumsformat
				prefs.setProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT, jComboBox1.getSelectedItem().toString());
			} 
			else 
			{
				changed = changed || !prefs.getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT).equals("LOCALE_SPECIFIC");
				// Locale-spezifischer Eintrag
				prefs.setProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT, "LOCALE_SPECIFIC");
			}

			// Same rule for the kernel format, but this value never sets changed, so altering only
			// the kernel format saves it without ending the process.
			if (jComboBox2.getSelectedItem().toString().toLowerCase().startsWith("y") || jComboBox2.getSelectedItem().toString().toLowerCase().startsWith("m") || jComboBox2.getSelectedItem().toString().toLowerCase().startsWith("d"))
			{
				// konkretes Datumsformat
				prefs.setProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT, jComboBox2.getSelectedItem().toString());
			} 
			else
			{
				// Locale-spezifischer Eintrag
				prefs.setProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT, "LOCALE_SPECIFIC");
			}
		}
		// Date formats are already written at this point; only the locale store and the exit are
		// skipped.
		if (!changed)
		{
			return true;
		}
		// und jetzt die Locale in den UserPrefs speichern ...
		prefs.setDefaultLocaleProperty(selectedLocale);
			
		// schauen, ob die Sprache geändert wurde,
		// dann muss die App beendet werden
		if (changed)
			restartGui();
		
		return true;
	}

	/**
	 * Beendet die App-Instanz.
	 *
	 */
	protected void restartGui()
	{
		// Ends the JVM with status 0, so the new language only applies on the next start; being
		// protected, a subclass can replace this exit.
		System.exit(0);
	}
	
	/**
	 * This method is called from within the constructor to
	 * initialize the panel.
	 */
	private void initComponents()
	{
		beanSeparator1 = new BeanSeparator();
		jLabel4 = new JLabel();
		languageComboBox = new BeanLocaleComboBox();
		jLabel1 = new JLabel();
		jComboBox1 = new JComboBox();
		jLabel2 = new JLabel();
		jComboBox2 = new JComboBox();
		labelBlanks = new JLabel();
		labelFill = new JLabel();

		// Labels sit in column 1 right-aligned, their controls in column 2, rows 1 to 3 for
		// language, GUI date and kernel date.
		setLayout(new GridBagLayout());

		beanSeparator1.setText("APPLICATION");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		jLabel4.setText("LANGUAGE:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel4, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(languageComboBox, gridBagConstraints);

		jLabel1.setText("GUI_DATE_FORMAT:");
		jLabel1.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(jComboBox1, gridBagConstraints);

		jLabel2.setText("KERNEL_DATE_FORMAT:");
		jLabel2.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(jComboBox2, gridBagConstraints);

		//
		// TRICKY: Label um Blanks hier rein
		//
		labelBlanks.setText("    ");
		// The four-space label in column 0 gives the layout a left margin. labelFill in column 3
		// takes all extra width and height, which keeps the controls packed at the top left.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		add(labelBlanks, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(labelFill, gridBagConstraints);
	}

	private void initDateComboBoxes()
	{
		if (hideTimeControls)
		{
			jLabel1.setVisible(false);
			jLabel2.setVisible(false);
			jComboBox1.setVisible(false);
			jComboBox2.setVisible(false);			
		}
		else
		{
			
			// The last entry is translated display text, so index lookups below map it back to the
			// "LOCALE_SPECIFIC" key.
			String[] formatStrings = {
					"yyyy-MM-dd",
					"dd-MM-yyyy",
					"dd/MM/yyyy",
					"MM-dd-yyyy",
					"MM/dd/yyyy",
					Translator.instance().getTranslation("LOCALE_SPECIFIC")
				};
	
			for (String s: formatStrings)
			{
				jComboBox1.addItem(s);
				jComboBox2.addItem(s);
			}
	
			String guiDateFormatStringFromUserPrefs = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT);
			String kernelDateFormatStringFromUserPrefs = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT);
	
			// Index 0 ("yyyy-MM-dd") is kept when the stored value matches no item, for example
			// when it is null.
			int guiIndex = 0;
			int kernelIndex = 0;
			for (int i=0; i<jComboBox1.getItemCount(); ++i)
			{
				// && binds tighter than ||, so an item matches either as the translated
				// locale-specific entry when the preference is "LOCALE_SPECIFIC", or by equal
				// text; a stored "dd/MM/yyyy" gives index 2.
				if (jComboBox1.getItemAt(i).toString().equals(Translator.instance().getTranslation("LOCALE_SPECIFIC")) && "LOCALE_SPECIFIC".equals(guiDateFormatStringFromUserPrefs) || jComboBox1.getItemAt(i).toString().equals(guiDateFormatStringFromUserPrefs))
					guiIndex = i;
				// Items are read from jComboBox1, which holds the same list as jComboBox2 because
				// both were filled in the same loop.
				if (jComboBox1.getItemAt(i).toString().equals(Translator.instance().getTranslation("LOCALE_SPECIFIC")) && "LOCALE_SPECIFIC".equals(kernelDateFormatStringFromUserPrefs) || jComboBox1.getItemAt(i).toString().equals(kernelDateFormatStringFromUserPrefs))
					kernelIndex = i;
			}
			jComboBox1.setSelectedIndex(guiIndex);
			jComboBox2.setSelectedIndex(kernelIndex);
		}
	}

	/**
	 * @return the hideTimeControls
	 */
	public boolean isHideTimeControls()
	{
		return hideTimeControls;
	}
	
}
