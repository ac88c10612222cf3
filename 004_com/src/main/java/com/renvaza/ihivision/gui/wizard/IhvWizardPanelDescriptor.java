package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

import java.util.Locale;

/**
 * A wizard panel descriptor that implements sorting. It provides two
 * attributes to determine the panels' order: the <b>execution order</b> and
 * the <b>display order</b>, which specifies the panels' place within the
 * wizard forms.
 *
 */
public class IhvWizardPanelDescriptor extends WizardPanelDescriptor implements WizardPanelSortable {

    private DialogWizardPanel dialogWizardPanel;
    private HPanel mainPanel;
    private Locale wizardLocale;
    private int displayOrderNumber;
    private int executionOrderNumber;
    private String panelHeaderText;
    private String helpText;

    /**
     * A wizard panel descriptor with separate execution order and display
     * order.
     *
     * @param locale the locale to display the panel headers
     * @param panelDisplayOrder defines the panels' position
     * @param executionOrderNumber defines numerical ordering of execution order
     * @param panelHeader a text template string (used for translation purposes
     * with
     * {@link com.renvaza.common.utils.translation.Translator#getTranslation(java.lang.String, java.util.Locale)})
     * to be displayed as the panel header
     * @param helpText the help text
     */
    public IhvWizardPanelDescriptor(Locale locale, int panelDisplayOrder, int executionOrderNumber, String panelHeader, String helpText) {
        super();
        wizardLocale = locale;
        this.displayOrderNumber = panelDisplayOrder;
        this.executionOrderNumber = executionOrderNumber;
        panelHeaderText = panelHeader;
        this.helpText = helpText;
        dialogWizardPanel = new DialogWizardPanel();
        // The panel must be set as the descriptor's component before its about text is filled.
        this.setPanelComponent(dialogWizardPanel);
        dialogWizardPanel.getAboutText().setText(helpText);
    }

    /**
     * A wizard panel descriptor that implements sorting. Both
     * execution order and display order are set to the identical numeric value.
     *
     * @param locale the locale to display the panel headers
     * @param panelOrderNumber defines the panels' execution and display order
     * level
     * @param panelHeader a text template string (used for translation purposes
     * with
     * {@link com.renvaza.common.utils.translation.Translator#getTranslation(java.lang.String, java.util.Locale)})
     * to be displayed as the panel header
     * @param helpText the help text
     */
    public IhvWizardPanelDescriptor(Locale locale, int panelOrderNumber, String panelHeader, String helpText) {
        // Both the display order and the execution order take panelOrderNumber.
        this(locale, panelOrderNumber, panelOrderNumber, panelHeader, helpText);
    }

    /**
     * @return the mainPanel
     */
    public HPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * @param mainPanel the mainPanel to set
     */
    public void setMainPanel(HPanel mainPanel) {
        this.mainPanel = mainPanel;
        // Localizing after the component is set also translates the new main panel with the wizard
        // locale.
        dialogWizardPanel.setComponent(mainPanel);
        Translator.instance().localizeComponent(dialogWizardPanel, wizardLocale);
    }

    @Override
    public int getDisplayOrderNumber() {
        return this.displayOrderNumber;
    }

    @Override
    public int getExecutionOrder() {
        return this.executionOrderNumber;
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Neighbours are found by display order in string form. For example, panel 2 gives "3" as
        // next and "1" as back, and panel 0 gives "-1" as back.
        return this.displayOrderNumber + 1 + "";
    }

    @Override
    public Object getBackPanelDescriptor() {
        return this.displayOrderNumber - 1 + "";
    }

    @Override
    public void aboutToDisplayPanel() {
        // Page 0 has no Back. Pages 0 to 2 offer Next but not Finish. Page 3 and above offer
        // Finish but not Next, so no page after 3 can be reached with Next.
        int wizardPageNumber = this.displayOrderNumber;
        AbstractWizard wizard = getWizard();
        // enable all buttons at first
        wizard.setBackButtonEnabled(true);
        wizard.setNextButtonEnabled(true);
        wizard.setFinishButtonEnabled(true);
        //grey out back button of first page
        if (wizardPageNumber == 0) {
            wizard.setBackButtonEnabled(false);
        }
        // grey out finish button before page 3, otherwise the next button
        if (wizardPageNumber < 3) {
            wizard.setFinishButtonEnabled(false);
        } else {
            wizard.setNextButtonEnabled(false);
        }
    }

    /**
     * @return the helpText
     */
    public String getHelpText() {
        return helpText;
    }

    @Override
    public String getPanelHeader() {
        Translator xlation = Translator.instance();
        // The header is translated on every call, with the wizard locale rather than the default
        // one.
        String res = xlation.getTranslation(this.panelHeaderText, this.wizardLocale);
        return res;
    }
}
