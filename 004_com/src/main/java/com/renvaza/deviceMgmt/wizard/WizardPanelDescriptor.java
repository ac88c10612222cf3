package com.renvaza.deviceMgmt.wizard;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * One page of an {@link AbstractWizard}: its component and the identifiers of the pages before and
 * after it. The hooks are called when the page is shown and left.
 */
public class WizardPanelDescriptor {

    private AbstractWizard wizard;
    private Component panelComponent = new JPanel();

    public final void setWizard(final AbstractWizard wizard) {
        this.wizard = wizard;
    }

    public final AbstractWizard getWizard() {
        return wizard;
    }

    public final Component getPanelComponent() {
        return panelComponent;
    }

    public final void setPanelComponent(final Component panelComponent) {
        this.panelComponent = panelComponent;
    }

    /**
     * @return the identifier of the next page, null if this is the last one
     */
    public Object getNextPanelDescriptor() {
        return null;
    }

    /**
     * @return the identifier of the previous page, null if this is the first one
     */
    public Object getBackPanelDescriptor() {
        return null;
    }

    /**
     * @return the header shown above the page
     */
    public String getPanelHeader() {
        return "";
    }

    public void aboutToDisplayPanel() {
    }

    public void aboutToHidePanel() {
    }
}
