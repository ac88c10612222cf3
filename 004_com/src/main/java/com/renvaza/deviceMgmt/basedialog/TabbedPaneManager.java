/*
 * Shows each SNMPContainer as one tab of a JTabbedPane while the superclass keeps the list of
 * containers. addTab and insertTab register the container with the superclass, then add its
 * component as a tab, wrapped in a JScrollPane unless BaseDialogUtilities.getModel finds a
 * TableContainer for it. getPanelFor walks back up through that wrapping, so selecting and
 * removing a tab find the component that was actually added.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

public class TabbedPaneManager extends AbstractMultiDataManager {

    protected JTabbedPane tabbedPane = new JTabbedPane();

    @Override
    public Container getComponent() {
        return tabbedPane;
    }
    
    public JTabbedPane getTabbedPane() {
        return (JTabbedPane) getComponent();
    }

    /**
     * Plain add is blocked so that a container cannot be registered without also getting a tab;
     * addTab and insertTab call super.add themselves.
     */
    @Override
    final public void add(final SNMPContainer e) {
        throw new UnsupportedOperationException("use insertTab/addTab instead");
    }
    
    @Override
    public void assureDisplayed(final SNMPContainer container) {
        tabbedPane.setSelectedComponent(getPanelFor(container));
    }

    private Container createPanelFor(final SNMPContainer model) {
        final boolean mustBeWrappedInScrollPane = BaseDialogUtilities.getModel(TableContainer.class, model) == null;
        final Container miniPicture = model.getComponent();

        return mustBeWrappedInScrollPane ? new JScrollPane(miniPicture) : miniPicture;
    }

    protected Container getPanelFor(final SNMPContainer e) {
        final Container component = e.getComponent();

        // A wrapped component sits in a JViewport whose parent is the JScrollPane that became the
        // tab, so that scroll pane is returned; an unwrapped component is the tab itself.
        if (component.getParent() instanceof JViewport) {
            return ((JViewport) component.getParent()).getParent();
        }

        return component;
    }

    public void addTab(final SNMPContainer model, final String title, final Icon icon, final String tip) {
        super.add(model);
        tabbedPane.addTab(title, icon, createPanelFor(model), tip);
    }

    public void insertTab(final SNMPContainer model, final String title, final Icon icon, final String tip, final int index) {
        super.add(model);
        tabbedPane.insertTab(title, icon, createPanelFor(model), tip, index);
    }

    public void removeTab(final SNMPContainer model) {
        super.remove(model);
        tabbedPane.remove(getPanelFor(model));
    }
}
