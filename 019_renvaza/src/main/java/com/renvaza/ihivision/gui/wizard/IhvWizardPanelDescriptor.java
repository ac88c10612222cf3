/*
 * Describes one wizard page. It wraps the page's main panel in a DialogWizardPanel and stores the
 * page's display position and execution position. Next and back identifiers are the neighbouring
 * display numbers as strings, and the enabled buttons are set from the display number when the
 * page is shown. The four-argument constructor uses one number for both positions.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

import java.util.Locale;

public class IhvWizardPanelDescriptor extends WizardPanelDescriptor implements WizardPanelSortable
{
    private DialogWizardPanel dialogWizardPanel;
    private HPanel mainPanel;
    private Locale wizardLocale;
    private int displayOrderNumber;
    private int executionOrderNumber;
    private String panelHeaderText;
    private String helpText;
    
    public IhvWizardPanelDescriptor(Locale wizardLocale, int displayOrderNumber, int executionOrderNumber, String panelHeaderText, String helpText)
    {
        this.wizardLocale = wizardLocale;
        this.displayOrderNumber = displayOrderNumber;
        this.executionOrderNumber = executionOrderNumber;
        this.panelHeaderText = panelHeaderText;
        this.helpText = helpText;
        
        dialogWizardPanel = new DialogWizardPanel();
        // The wrapper panel becomes the page component at construction; setMainPanel later only
        // swaps its content.
        setPanelComponent(dialogWizardPanel);
        dialogWizardPanel.getAboutText().setText(helpText);
    }
    
    public IhvWizardPanelDescriptor(Locale wizardLocale, int panelOrder, String panelHeaderText, String helpText)
    {
        this(wizardLocale, panelOrder, panelOrder, panelHeaderText, helpText);
    }
    
    public HPanel getMainPanel()
    {
        return mainPanel;
    }
    
    /**
     * Set the main panel for this panel descriptor.
     */
    public void setMainPanel(HPanel panel)
    {
        mainPanel = panel;
        
        dialogWizardPanel.setComponent(panel);
        
        // Localizing after the panel is inserted translates the new content along with the
        // wrapper.
        Translator.instance().localizeComponent(dialogWizardPanel, wizardLocale);
    }

    @Override
    public int getDisplayOrderNumber()
    {
        return displayOrderNumber;
    }
    
    @Override
    public int getExecutionOrder()
    {
        return executionOrderNumber;
    }

    /**
     * Identifiers are display numbers turned into strings. Example: page 2 gives "3" as next and
     * "1" as back. Page 0 would give "-1", but its back button is disabled.
     */
    public Object getNextPanelDescriptor()
    {
        return ((displayOrderNumber + 1) + "");
    }

    public Object getBackPanelDescriptor()
    {
        return ((displayOrderNumber - 1) + "");
    }
    
    public void aboutToDisplayPanel()
    {
        int currentPanel = displayOrderNumber;
        
        AbstractWizard abstractWiz = getWizard();
        
        // All buttons are enabled first and then narrowed down. Page 0 has no back. Pages below 3
        // have no finish, and pages 3 and higher have no next. Example: page 1 gets back and next,
        // and page 3 gets back and finish.
        abstractWiz.setBackButtonEnabled(true);
        abstractWiz.setNextButtonEnabled(true);
        abstractWiz.setFinishButtonEnabled(true);

        if (currentPanel == 0)
        {
            abstractWiz.setBackButtonEnabled(false);
        }
        
        if (currentPanel < 3)
        {
            abstractWiz.setFinishButtonEnabled(false);
        }
        else
        {
            abstractWiz.setNextButtonEnabled(false);
        }
    }
    
    public String getHelpText()
    {
        return helpText;
    }
    
    public String getPanelHeader()
    {
        // The header is translated on each call using the wizard's locale, while the help text is
        // returned as stored.
        return Translator.instance().getTranslation(panelHeaderText, wizardLocale);
    }
}
