/*
 * A Swing preferences panel that lets the user choose the application language and, unless the
 * time controls are hidden, one date format for the GUI and one for the kernel. The constructor
 * builds a grid-bag layout, fills the two date combo boxes from the stored UserPrefs values and
 * preselects the JVM's default locale. messageOK writes the choices back into UserPrefs. When the
 * language or the GUI date format differs from what was stored, it saves the locale and calls
 * restartGui, which ends the process; a change to the kernel format alone is saved without that
 * exit.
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

public class DialogPrefsLanguage extends IHVPanel {
  
  private BeanSeparator beanSeparator1;
  private JComboBox jComboBox1;
  private JComboBox jComboBox2;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel4;
  private JLabel labelBlanks;
  private JLabel labelFill;
  private BeanLocaleComboBox languageComboBox;

  /**
   * When true, the date labels and combo boxes stay hidden and empty, and messageOK never reads
   * them; it is fixed at construction.
   */
  private final boolean hideTimeControls;

  public DialogPrefsLanguage(IhvDialogContext context, boolean hideTimeControls) {
    super(context);
    this.hideTimeControls = hideTimeControls;
    // initComponents must run first because it creates every component that the following calls
    // use; in any other order those calls would hit null fields.
    initComponents();
    initDateComboBoxes();
    languageComboBox.setName("LANGUAGE_SELECTION_COMBO_BOX");
    languageComboBox.setTranslator(Translator.instance());
    setLocale(false);
  }

  /**
   * True selects Translator.DEFAULT_LOCALE and false selects the JVM's current default locale; the
   * constructor passes only false.
   */
  private void setLocale(boolean defaults) {
    if (defaults) {
      languageComboBox.selectLocale(Translator.DEFAULT_LOCALE);
    } else {
      languageComboBox.selectLocale(Locale.getDefault());
    }
  }

  public Locale getSelectedLocale() {
    return languageComboBox.getSelectedLocale();
  }

  /**
   * A selection made here replaces the constructor's preselection and is what messageOK later
   * reads and may store.
   */
  public void setSelectedLocale(Locale locale) {
    languageComboBox.selectLocale(locale);
  }

  /**
   * Always returns true. Languages are compared by language code only, because orgLocale is
   * rebuilt from the stored language alone. For example, a stored "de" with "fr" selected needs a
   * restart, while switching from en_US to en_GB gives "en" on both sides, so neither a restart
   * nor the new locale results from the language choice.
   */
  @Override
  public boolean messageOK(boolean showError) {
    UserPrefs up = UserPrefs.instance();
    Locale locale = languageComboBox.getSelectedLocale();
    Locale orgLocale = new Locale(up.getDefaultLocaleProperty().getLanguage());
    boolean needsRestart = !locale.getLanguage().equals(orgLocale.getLanguage());
    
    if (!hideTimeControls) {
      String dateFormatGui;
      // Item text starting with y, m or d in any case counts as one of the fixed patterns and is
      // stored as written. Anything else is the translated LOCALE_SPECIFIC entry, which is stored
      // as the untranslated key so that the saved value does not vary with the language.
      if(jComboBox1.getSelectedItem().toString().toLowerCase().startsWith("y") || 
              jComboBox1.getSelectedItem().toString().toLowerCase().startsWith("m") ||
              jComboBox1.getSelectedItem().toString().toLowerCase().startsWith("d")) {
        dateFormatGui = jComboBox1.getSelectedItem().toString();
        // The stored GUI format is compared with the new one before it is overwritten, and that
        // comparison is what lets a GUI format change force a restart.
        needsRestart = needsRestart || !up.getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT).equals(dateFormatGui);
        up.setProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT, dateFormatGui);        
      } else {
        dateFormatGui = "LOCALE_SPECIFIC";
        needsRestart = needsRestart ||  !up.getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT).equals(dateFormatGui);
        up.setProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT, dateFormatGui);        
      }
      
      String dateFormatKernel;
      // The same pattern test is used as for the GUI format, but a kernel format change is only
      // stored and never sets needsRestart.
      if(jComboBox2.getSelectedItem().toString().toLowerCase().startsWith("y") || 
              jComboBox2.getSelectedItem().toString().toLowerCase().startsWith("m") ||
              jComboBox2.getSelectedItem().toString().toLowerCase().startsWith("d")) {
        dateFormatKernel = jComboBox2.getSelectedItem().toString();
        up.setProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT, dateFormatKernel);        
      } else {
        dateFormatKernel = "LOCALE_SPECIFIC";
        up.setProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT, dateFormatKernel);        
      }
    }
    
    // The selected locale is stored only on this path, so when nothing needs a restart the
    // language preference is left as it was.
    if (needsRestart){
        up.setDefaultLocaleProperty(locale);
        if (needsRestart) {
          restartGui();
        }
    }
    
    return true;
  }

  /**
   * Restart the GUI.
   */
  protected void restartGui() {
    // Only terminates the JVM with status 0; nothing here starts a new instance. The method is
    // protected and not final, so a subclass can override it.
    System.exit(0);
  }

  private void initComponents() {
    beanSeparator1 = new BeanSeparator();
    jLabel4 = new JLabel();
    languageComboBox = new BeanLocaleComboBox();
    jLabel1 = new JLabel();
    jComboBox1 = new JComboBox<>();
    jLabel2 = new JLabel();
    jComboBox2 = new JComboBox<>();
    labelBlanks = new JLabel();
    labelFill = new JLabel();

    setLayout(new GridBagLayout());

    beanSeparator1.setText("APPLICATION");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 4;
    // Column 0 holds a spacer and column 3 a filler, so the separator spans all four columns. The
    // fill value 2 is GridBagConstraints.HORIZONTAL.
    gridBagConstraints.fill = 2;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    jLabel4.setText("LANGUAGE:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    // In rows 1 to 3 the labels sit in column 1 and are right-aligned (22 is LINE_END). The combo
    // boxes sit in column 2 (21 is LINE_START) and stretch horizontally.
    gridBagConstraints.anchor = 22;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jLabel4, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(languageComboBox, gridBagConstraints);

    jLabel1.setText("GUI_DATE_FORMAT:");
    jLabel1.setToolTipText("");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = 22;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jLabel1, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(jComboBox1, gridBagConstraints);

    jLabel2.setText("KERNEL_DATE_FORMAT:");
    jLabel2.setToolTipText("");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = 22;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jLabel2, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = 2;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(jComboBox2, gridBagConstraints);


    // The four-space text gives column 0 a fixed width, which indents the labels from the left
    // edge.
    labelBlanks.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    add(labelBlanks, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 6;
    // With fill set to BOTH and both weights at 1.0, this empty label takes up all the extra
    // space, which keeps the controls packed at the top left.
    gridBagConstraints.fill = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(labelFill, gridBagConstraints);
  }
  
  private void initDateComboBoxes() {
      if (hideTimeControls) {
        jLabel1.setVisible(false);
        jLabel2.setVisible(false);
        jComboBox1.setVisible(false);
        jComboBox2.setVisible(false);
      }else{
        // Both boxes get the same list. Only the last entry, the translated LOCALE_SPECIFIC text,
        // varies with the language.
        String[] patterns = new String[] {"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "MM-dd-yyyy", "MM/dd/yyyy", Translator.instance().getTranslation("LOCALE_SPECIFIC")};
        for (String p : patterns) {
            jComboBox1.addItem(p);
            jComboBox2.addItem(p);
        }

        String gui = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT);
        String kernel = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT);

        // Index 0, the first pattern, stays selected when the stored value matches no item,
        // including when it is null.
        int index1 = 0;
        int index2 = 0;
        for (int i = 0; i < jComboBox1.getItemCount(); i++) {
            // && binds tighter than ||, so an item matches when it is the translated locale entry
            // and the stored value is the key, or when its text equals the stored value. Both
            // checks read jComboBox1 because the two boxes hold identical items.
            if (jComboBox1.getItemAt(i).toString().equals(Translator.instance().getTranslation("LOCALE_SPECIFIC")) && "LOCALE_SPECIFIC".equals(gui) || jComboBox1.getItemAt(i).toString().equals(gui)) {
                index1 = i;
            }
            if (jComboBox1.getItemAt(i).toString().equals(Translator.instance().getTranslation("LOCALE_SPECIFIC")) && "LOCALE_SPECIFIC".equals(kernel) || jComboBox1.getItemAt(i).toString().equals(kernel)) {
                index2 = i;
            }
        }
        jComboBox1.setSelectedIndex(index1);
        jComboBox2.setSelectedIndex(index2);
    }
  }

  /**
   * @return the hideTimeControls
   */
  public boolean isHideTimeControls() {
    return hideTimeControls;
  }
}
