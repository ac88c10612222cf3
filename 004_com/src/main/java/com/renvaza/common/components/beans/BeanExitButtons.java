package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * Display of the buttons that leave a graphical user interface.
 * These buttons need to get a tiny bit of action from the outside to be able
 * to work properly.
 */
public class BeanExitButtons extends JPanel
{
    /**
     * Field initializers have run by the time this body starts, so the flags hold their defaults.
     * initComponents adds all five buttons to the button panel, and the calls below rebuild that
     * panel to match the flags.
     */
    public BeanExitButtons()
    {
        initComponents();

        // set proper text layout
        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        // showApplyButton defaults to false, so this branch always runs. Its setButtons call
        // removes the Apply and Reload buttons that initComponents added.
        if (showApplyButton == false)
        {
            setShowApplyButton(showApplyButton);
        }

        if (hideOKButton == true)
        {
            setHideOKButton(hideOKButton);
        }

        if (hideCancelButton == true)
        {
            setHideCancelButton(hideCancelButton);
        }

        if (hideHelpButton == true)
        {
            setHideHelpButton(hideHelpButton);
        }

        if (showReloadButton == false)
        {
            setShowReloadButton(showReloadButton);
        }

        // setButtons only ever makes the import/export panel visible, so it has to start hidden
        // here. The time label stays hidden until setWarningInfo gets non-empty text.
        labelTimeLeft.setVisible(false);
        importExportButtonsPanel.setVisible(false);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        labelFillLeft = new JLabel();
        labelTimeLeft = new JLabel();
        importExportButtonsPanel = new JPanel();
        buttonExport = new JButton();
        buttonImport = new JButton();
        panel = new JPanel();
        buttonOK = new JButton();
        buttonReload = new JButton();
        buttonApply = new JButton();
        buttonCancel = new JButton();
        buttonHelp = new JButton();
        imageLabel = new JLabel();

        setName("BeanExitButtons");
        // Row 0 holds the time label in column 0, then the filler, the import/export panel and the
        // image label, which all share column 1, then the button panel in column 2. The filler has
        // weightx 1.0 and takes all spare width, so the buttons sit at the right end.
        setLayout(new java.awt.GridBagLayout());

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(labelFillLeft, gridBagConstraints);

        labelTimeLeft.setBackground(new Color(204, 0, 0));
        labelTimeLeft.setFont(new Font("Tahoma", 1, 11));
        labelTimeLeft.setForeground(new Color(255, 255, 255));
        labelTimeLeft.setHorizontalAlignment(SwingConstants.CENTER);
        labelTimeLeft.setName("TIME_LEFT_LABEL");
        labelTimeLeft.setOpaque(true);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(labelTimeLeft, gridBagConstraints);

        // One row with any number of columns and a 5-pixel gap, so every button in the panel gets
        // the same width.
        importExportButtonsPanel.setLayout(new GridLayout(1, 0, 5, 0));

        buttonExport.setText("DIALOG_EXPORT");
        buttonExport.setName("DIALOG_EXPORT");
        buttonExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonExportActionPerformed(evt);
            }
        });

        importExportButtonsPanel.add(buttonExport);

        buttonImport.setText("DIALOG_IMPORT");
        buttonImport.setName("DIALOG_IMPORT");
        buttonImport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonImportActionPerformed(evt);
            }
        });

        importExportButtonsPanel.add(buttonImport);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(importExportButtonsPanel, gridBagConstraints);

        panel.setLayout(new GridLayout(1, 0, 5, 0));

        buttonOK.setText("OK");
        buttonOK.setName("OK");
        buttonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonOKActionPerformed(evt);
            }
        });

        panel.add(buttonOK);

        buttonReload.setText("RELOAD");
        buttonReload.setName("RELOAD");
        buttonReload.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonReloadActionPerformed(evt);
            }
        });

        panel.add(buttonReload);

        buttonApply.setText("APPLY");
        buttonApply.setName("APPLY");
        buttonApply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonApplyActionPerformed(evt);
            }
        });

        panel.add(buttonApply);

        buttonCancel.setText("CANCEL");
        // Cancel and Help can never become the root pane's default button.
        buttonCancel.setDefaultCapable(false);
        buttonCancel.setName("CANCEL");
        buttonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonCancelActionPerformed(evt);
            }
        });

        panel.add(buttonCancel);

        buttonHelp.setText("HELP");
        buttonHelp.setDefaultCapable(false);
        buttonHelp.setName("HELP");
        buttonHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonHelpActionPerformed(evt);
            }
        });

        panel.add(buttonHelp);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(panel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(imageLabel, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Each handler fires a new event whose source is this panel and whose command is one of the
     * public constants. Listeners tell the buttons apart by getActionCommand, not by the inner
     * JButton.
     */
    private void buttonApplyActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonApplyActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, APPLY_BUTTON));
    }//GEN-LAST:event_buttonApplyActionPerformed

    private void buttonHelpActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonHelpActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, HELP_BUTTON));
    }//GEN-LAST:event_buttonHelpActionPerformed

    private void buttonCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonCancelActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CANCEL_BUTTON));
    }//GEN-LAST:event_buttonCancelActionPerformed

    private void buttonOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonOKActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, OK_BUTTON));
    }//GEN-LAST:event_buttonOKActionPerformed

    private void buttonReloadActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonReloadActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, RELOAD_BUTTON));
    }//GEN-LAST:event_buttonReloadActionPerformed

    private void buttonExportActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonExportActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, EXPORT_BUTTON));
    }//GEN-LAST:event_buttonExportActionPerformed

    private void buttonImportActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonImportActionPerformed
    {
        fireActionListenerActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, IMPORT_BUTTON));
    }//GEN-LAST:event_buttonImportActionPerformed

    /**
     * The list is created on the first add, so firing does nothing until a listener exists. Adding
     * the same listener twice makes it run twice per click.
     */
    public synchronized void addActionListener(ActionListener l)
    {
        if (eventListenerList == null)
        {
            eventListenerList = new EventListenerList();
        }

        eventListenerList.add(ActionListener.class, l);
    }

    /**
     * Removing a listener before any add does nothing.
     */
    public synchronized void removeActionListener(ActionListener l)
    {
        if (eventListenerList == null)
        {
            return;
        }

        eventListenerList.remove(ActionListener.class, l);
    }

    /**
     * This method is not synchronized. It walks the array returned by getListenerList, which add
     * and remove replace rather than change in place.
     */
    private void fireActionListenerActionPerformed(ActionEvent evt)
    {
        if (eventListenerList == null)
        {
            return;
        }

        Object[] listeners;
        listeners = eventListenerList.getListenerList();

        // The array holds pairs of class and listener, walked from the last pair back, so the
        // listener added last runs first. With two listeners the length is 4 and i takes 2, then
        // 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ActionListener.class)
            {
                ((ActionListener)listeners[i + 1]).actionPerformed(evt);
            }
        }
    }

    /**
     * The button that actually needs to be changed to be the default button.
     */
    public JButton getDefaultButton()
    {
        // This is always the OK button, whatever its current text or visibility.
        return buttonOK;
    }

    /**
     * Decide if button description shall be "OK" or "Close".
     * @param closeMode true if button shall have text "Close".
     */
    public void setShowCloseButton(boolean closeMode)
    {
        // Only the label changes. Clicking still fires OK_BUTTON, because the handler uses that
        // constant. CLOSE_BUTTON and WRITE_BUTTON are never fired by this class.
        if (closeMode)
        {
            buttonOK.setText("CLOSE");
        }
        else
        {
            buttonOK.setText("OK");
        }
    }
    
    /**
     * Decide if button description shall be "OK" or "Write".
     * @param writeMode true if button shall have text "Write".
     */
    public void setShowWriteButton(boolean writeMode)
    {
        if (writeMode)
        {
            buttonOK.setText("WRITE");
        }
        else
        {
            buttonOK.setText("OK");
        }
    }

    /**
     * enables or disables the "OK" and "Apply" button. Can be used thread safely.
     * @param enable true to enable the buttons
     */
    public void setEnableModifyButtons(final boolean enable)
    {
        // The change is queued on the event queue, so it takes effect after this returns, even
        // when called on the event thread. Queued calls run in the order made.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                buttonOK.setEnabled(enable);
                buttonApply.setEnabled(enable);
            }
        });
    }

    /**
     * enables or disables the "OK" and "Apply" button. Reload button will be enabled always. Can be used thread safely.
     * @param enable true to enable the buttons
     */
    public void setEnableActionButtonsReloadEnabled(final boolean enable)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                buttonOK.setEnabled(enable);
                buttonApply.setEnabled(enable);
                // Reload is switched on whatever the value of enable.
                buttonReload.setEnabled(true);
            }
        });
    }

    /**
     * enables or disables the "OK", "Apply" and "Reload" button. Can be used thread safely.
     * @param enable true to enable the buttons
     */
    public void setEnableActionButtons(final boolean enable)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                buttonOK.setEnabled(enable);
                buttonApply.setEnabled(enable);
                buttonReload.setEnabled(enable);
            }
        });
    }

    /**
     * enables or disables the "Reload" button. Can be used thread safely.
     * @param enable true to enable the button
     */
    public void setEnableReloadButton(final boolean enable)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                buttonReload.setEnabled(enable);
            }
        });
    }

    /**
     * enables or disables the "Cancel" button. Can be used thread safely.
     * @param enable true to enable the button
     */
    public void setEnableCloseButton(final boolean enable)
    {
        // This switches the Cancel button.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                buttonCancel.setEnabled(enable);
            }
        });
    }

    /**
     * @param bCancel if <b>true</b> then the <code>cancel</code> button is hidden
     */
    public void setHideCancelButton(boolean bCancel)
    {
        // Unlike the enable methods, the show/hide setters run at once on the calling thread. Each
        // call rebuilds both panels from all the flags.
        hideCancelButton = bCancel;
        setButtons();
    }

    /**
     * sets the status of the button OK
     * <b>true</b> it needs to be hidden otherwise it is visible
     * @param bOK status of the button OK
     */
    public void setHideOKButton(boolean bOK)
    {
        hideOKButton = bOK;
        setButtons();
    }

    /**
     * @return the hideCancelButton
     */
    public boolean getHideCancelButton()
    {
        return hideCancelButton;
    }

    public void setHideHelpButton(boolean bHelp)
    {
        hideHelpButton = bHelp;
        setButtons();
    }

    public boolean getHideHelpButton()
    {
        return hideHelpButton;
    }

    /**
     * @param state if <b>true</b> then the <code>apply</code> button is shown
     */
    public void setShowApplyButton(boolean state)
    {
        showApplyButton = state;
        setButtons();
    }

    public boolean getShowApplyButton()
    {
        return showApplyButton;
    }

    /**
     * @param state if <b>true</b> then the <code>reload</code> button is shown
     */
    public void setShowReloadButton(boolean state)
    {
        showReloadButton = state;
        setButtons();
    }

    public boolean getShowReloadButton()
    {
        return showReloadButton;
    }

    /**
     * @param state if <b>true</b> then the <code>export</code> button is shown
     */
    public void setShowExportButton(boolean state)
    {
        showExportButton = state;
        setButtons();
    }

    /**
     * @param state if <b>true</b> then the <code>import</code> button is shown
     */
    public void setShowImportButton(boolean state)
    {
        showImportButton = state;
        setButtons();
    }

    /**
     * Set the wanted icon of the <code>OK</code> button.
     * @param icon The icon
     */
    public void setOkButtonIcon(Icon icon)
    {
        buttonOK.setIcon(icon);
    }

    /**
     * Set the text of the <code>OK</code> button.
     * @param text The new text.
     */
    public void setOkButtonText(String text)
    {
        buttonOK.setText(text);
    }

    /**
     * Set the text of the <code>Cancel</code> button.
     * @param text The new text.
     */
    public void setCancelButtonText(String text)
    {
        buttonCancel.setText(text);
    }

    /**
     * shows/hides the different buttons of the button bar according to the current flags
     */
    private void setButtons()
    {

        // Buttons are re-added in a fixed order (OK, Reload, Apply, Cancel, Help), so the shown
        // order never depends on the order of setter calls.
        this.panel.removeAll();

        if (hideOKButton == false)
        {
            this.panel.add(buttonOK);
        }

        if (showReloadButton == true)
        {
            this.panel.add(buttonReload);
        }

        if (showApplyButton == true)
        {
            this.panel.add(buttonApply);
        }

        if (hideCancelButton == false)
        {
            this.panel.add(buttonCancel);
        }

        if (hideHelpButton == false)
        {
            this.panel.add(buttonHelp);
        }

        // The import/export panel is only ever set visible here. With both flags false, it keeps
        // its current visibility but holds no buttons.
        importExportButtonsPanel.removeAll();

        if (showExportButton == true)
        {
            importExportButtonsPanel.add(buttonExport);
            importExportButtonsPanel.setVisible(true);
        }

        if (showImportButton == true)
        {
            importExportButtonsPanel.add(buttonImport);
            importExportButtonsPanel.setVisible(true);
        }

        // Revalidation lets both GridLayouts recompute their column count and widths after buttons
        // are removed or added.
        this.revalidate();
    }

    private JPanel importExportButtonsPanel;
    private JPanel panel;
    private JButton buttonApply;
    private JButton buttonCancel;
    private JButton buttonHelp;
    private JButton buttonOK;
    private JButton buttonReload;
    private JButton buttonExport;
    private JButton buttonImport;
    private JLabel imageLabel;
    private JLabel labelFillLeft;
    private JLabel labelTimeLeft;

    public void setWarningInfo(String text)
    {
        // An empty text hides the label and any other text shows it. A null text throws at isEmpty
        // after the text has already been set.
        labelTimeLeft.setName("TIME_LEFT_LABEL");
        labelTimeLeft.setText(text);

        if (!text.isEmpty())
        {
            labelTimeLeft.setVisible(true);
        }
        else
        {
            labelTimeLeft.setVisible(false);
        }

        labelTimeLeft.repaint();
    }

    public void setImage(Image image)
    {
        imageLabel.setIcon(new ImageIcon(image));
    }

    /**
     * These are the action commands of the events this panel fires.
     */
    public static final String OK_BUTTON = "OK";
    public static final String APPLY_BUTTON = "APPLY";
    public static final String CANCEL_BUTTON = "CANCEL";
    public static final String HELP_BUTTON = "HELP";
    public static final String CLOSE_BUTTON = "CLOSE";
    public static final String WRITE_BUTTON = "WRITE";
    public static final String RELOAD_BUTTON = "RELOAD";
    public static final String EXPORT_BUTTON = "EXPORT";
    public static final String IMPORT_BUTTON = "IMPORT";

    /**
     * With these defaults OK, Cancel and Help are shown; Apply, Reload, Export and Import are
     * hidden.
     */
    private boolean showApplyButton = false;
    private boolean hideCancelButton = false;
    private boolean hideOKButton = false;
    private boolean hideHelpButton = false;
    private boolean showReloadButton = false;
    private boolean showExportButton = false;
    private boolean showImportButton = false;

    private EventListenerList eventListenerList = null;
}
