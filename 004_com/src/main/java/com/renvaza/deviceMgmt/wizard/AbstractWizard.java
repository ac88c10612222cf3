/*
 * Runs a modal multi-page dialog whose pages are registered under identifiers and swapped in a
 * card layout. Navigation asks the current page for the identifier of its back or next page and
 * passes it to setCurrentPanel, which tells the old page it is hidden and the new one it is shown,
 * then sets the header and buttons. Button texts pass through a property change support whose
 * listener is the wizard itself. Pages must be registered and a first page set before run, which
 * packs the dialog and blocks until Finish succeeds or Cancel is pressed.
 */
package com.renvaza.deviceMgmt.wizard;

import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * A modal dialog that leads through pages ({@link WizardPanelDescriptor}) with Back, Next, Finish
 * and Cancel. Finish calls {@link #writeSynchron()}; when it succeeds the wizard closes and its
 * listeners are told. Changes of the current page and of the button texts are fired as property
 * changes and handled by {@link #propertyChange(PropertyChangeEvent)}.
 */
public abstract class AbstractWizard implements PropertyChangeListener {

    /**
     * Its source and its only registered listener are this wizard, so each text setter's event
     * comes back to propertyChange; an event whose old and new values are equal and non-null is
     * not fired.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Insertion order matters, because unregisterPanel treats the last key in iteration as the
     * page registered last.
     */
    private final Map<Object, WizardPanelDescriptor> panels = new LinkedHashMap<Object, WizardPanelDescriptor>();
    private final CardLayout cardLayout = new CardLayout();
    /**
     * Cards are named by id.toString(), so identifiers need distinct string forms, or two pages
     * would share one card name.
     */
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JLabel headerLabel = new JLabel();
    private final JButton backButton = new JButton("<");
    private final JButton nextButton = new JButton(">");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private WizardPanelDescriptor currentPanel;
    private String backText;
    private String nextText;
    private String finishText;
    private String cancelText;
    private AgentModel agent;
    private Component caller;

    /** The dialog of the wizard. */
    protected final JDialog wizardDialog;

    public AbstractWizard(final Component parent) {
        // A null parent gives an ownerless dialog; a component that is not a window lends its
        // enclosing window, which is null if the component is not yet in one.
        final Window owner = parent == null ? null
                : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        wizardDialog = new JDialog(owner);
        // Because the dialog is modal, setVisible(true) in run blocks the caller until Finish or
        // Cancel hides the dialog.
        wizardDialog.setModal(true);
        changes.addPropertyChangeListener(this);
        initGUI();
    }

    private void initGUI() {
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        headerLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The value the page returns is used as a key into the registered pages; an
                // unknown key leaves the page unchanged.
                setCurrentPanel(currentPanel.getBackPanelDescriptor());
            }
        });
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setCurrentPanel(currentPanel.getNextPanelDescriptor());
            }
        });
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Hides the dialog first so that the blocked run returns, then tells listeners the
                // wizard was canceled; writeSynchron is not called.
                wizardDialog.setVisible(false);
                fireWizardEvent(false);
            }
        });
        wizardDialog.getContentPane().setLayout(new BorderLayout());
        wizardDialog.getContentPane().add(headerLabel, BorderLayout.NORTH);
        wizardDialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        wizardDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Writes the data gathered by the pages.
     *
     * @return true if the wizard may close
     */
    protected abstract boolean writeSynchron() throws Exception;

    /**
     * A false result or an exception keeps the dialog open and fires no event, so the user can
     * correct the input and press Finish again.
     */
    private void finish() {
        try {
            if (writeSynchron()) {
                wizardDialog.setVisible(false);
                fireWizardEvent(true);
            }
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(wizardDialog, e);
        }
    }

    /**
     * Shows the wizard for the agent and returns when it is closed.
     *
     * @param caller the component the wizard was started from
     * @param agent the agent the wizard works on, may be null
     */
    public void run(final Component caller, final AgentModel agent) {
        // Caller and agent are stored before the dialog is shown, since pages may read them while
        // the modal dialog is open.
        this.caller = caller;
        this.agent = agent;
        // Pack sizes the dialog to the largest registered card, because a card layout prefers its
        // biggest child, so all pages should be registered before this.
        wizardDialog.pack();
        wizardDialog.setLocationRelativeTo(caller);
        wizardDialog.setVisible(true);
    }

    public AgentModel getAgent() {
        return agent;
    }

    public Component getCaller() {
        return caller;
    }

    public void setTitle(final String title) {
        wizardDialog.setTitle(title);
    }

    public void registerWizardPanel(final Object id, final WizardPanelDescriptor panel) {
        panel.setWizard(this);
        panels.put(id, panel);
        cardPanel.add(panel.getPanelComponent(), id.toString());
    }

    /**
     * Removes the page registered last; with removeComponent its component also leaves the dialog.
     */
    public void unregisterPanel(final boolean removeComponent) {
        // Walks the whole key set to reach the last key, because a LinkedHashMap gives no direct
        // access to it; an empty wizard is left unchanged.
        Object last = null;
        for (final Object id : panels.keySet()) {
            last = id;
        }
        if (last == null) {
            return;
        }
        final WizardPanelDescriptor panel = panels.remove(last);
        // Clearing the current page keeps setCurrentPanel from calling aboutToHidePanel on a page
        // that is no longer registered.
        if (panel == currentPanel) {
            currentPanel = null;
        }
        if (removeComponent) {
            cardPanel.remove(panel.getPanelComponent());
        }
    }

    /**
     * Shows the page registered under the identifier. An unknown identifier is ignored.
     */
    public void setCurrentPanel(final Object id) {
        final WizardPanelDescriptor next = panels.get(id);
        if (next == null) {
            return;
        }
        final WizardPanelDescriptor old = currentPanel;
        if (old != null) {
            old.aboutToHidePanel();
        }
        // Back and Next are enabled by whether the new page names a neighbour, and Finish is
        // enabled on every page; this runs before aboutToDisplayPanel, so the page can override
        // these states there through the setter methods.
        backButton.setEnabled(next.getBackPanelDescriptor() != null);
        nextButton.setEnabled(next.getNextPanelDescriptor() != null);
        finishButton.setEnabled(true);
        currentPanel = next;
        next.aboutToDisplayPanel();
        headerLabel.setText(next.getPanelHeader());
        cardLayout.show(cardPanel, id.toString());
        // The old page is null the first time; if the same page is shown again, old and new are
        // equal and no event is fired.
        changes.firePropertyChange("currentPanelDescriptorProperty", old, next);
    }

    /**
     * A state set here lasts only until the next page change, which resets Back, Next and Finish.
     */
    public void setBackButtonEnabled(final boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setNextButtonEnabled(final boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setFinishButtonEnabled(final boolean enabled) {
        finishButton.setEnabled(enabled);
    }

    public void setBackIcon(final Icon icon) {
        backButton.setIcon(icon);
    }

    public void setNextIcon(final Icon icon) {
        nextButton.setIcon(icon);
    }

    public void setFinishIcon(final Icon icon) {
        finishButton.setIcon(icon);
    }

    public void setCancelIcon(final Icon icon) {
        cancelButton.setIcon(icon);
    }

    public void setBackText(final String text) {
        final String old = backText;
        backText = text;
        // The button text changes only through propertyChange; setting the same non-null text
        // again fires no event and changes nothing.
        changes.firePropertyChange("backButtonTextProperty", old, text);
    }

    public void setNextText(final String text) {
        final String old = nextText;
        nextText = text;
        changes.firePropertyChange("nextButtonTextProperty", old, text);
    }

    public void setFinishText(final String text) {
        final String old = finishText;
        finishText = text;
        changes.firePropertyChange("finishButtonTextProperty", old, text);
    }

    public void setCancelText(final String text) {
        final String old = cancelText;
        cancelText = text;
        changes.firePropertyChange("cancelButtonTextProperty", old, text);
    }

    /**
     * Puts changed button texts on the buttons.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        final String name = e.getPropertyName();
        final Object value = e.getNewValue();
        if ("backButtonTextProperty".equals(name)) {
            backButton.setText((String) value);
        } else if ("nextButtonTextProperty".equals(name)) {
            nextButton.setText((String) value);
        } else if ("finishButtonTextProperty".equals(name)) {
            finishButton.setText((String) value);
        } else if ("cancelButtonTextProperty".equals(name)) {
            cancelButton.setText((String) value);
        }
    }

    public void addWizardListener(final WizardListener listener) {
        listenerList.add(WizardListener.class, listener);
    }

    private void fireWizardEvent(final boolean finished) {
        final WizardEvent event = new WizardEvent(this);
        // Listeners are called in the order they were added, and all receive the same event, whose
        // source is this wizard.
        for (final WizardListener listener : listenerList.getListeners(WizardListener.class)) {
            if (finished) {
                listener.finished(event);
            } else {
                listener.canceled(event);
            }
        }
    }
}
