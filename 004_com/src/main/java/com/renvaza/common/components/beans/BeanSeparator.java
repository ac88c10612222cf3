/*
 * Shows a titled horizontal divider whose text sits either on a check box or on a plain label,
 * chosen by enableCheckBox. Each change to the text or to enableCheckBox goes through
 * sensitiveCheckBox, which moves the text to the active child and blanks the other. Check box
 * clicks are passed on as new ActionEvents from this panel to listeners kept in an
 * EventListenerList that is created on the first add.
 */
package com.renvaza.common.components.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class BeanSeparator extends JPanel
{
    //---------------------------------------------------------------------------------
    //  --- Private members
    //---------------------------------------------------------------------------------
    private String text = "";
    /**
     * When true the text goes on the check box and setVisible hides the label; when false the
     * check box is hidden and the label carries the text.
     */
    private boolean enableCheckBox = false;
    /**
     * Remembered so that setVisible(true) does not show a separator that setShowSeparator turned
     * off.
     */
    private boolean showSeparator = true;

    //---------------------------------------------------------------------------------
    //  --- III
    //---------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------
    //  --- Constructors / Destructor / Initialization
    //---------------------------------------------------------------------------------
    public BeanSeparator()
    {
        initComponents();
        // Replaces the placeholder texts set in initComponents; with the defaults the check box is
        // hidden and the label shows an empty text.
        sensitiveCheckBox();
    } // end of BeanSeparator()

    //---------------------------------------------------------------------------------
    //  --- IV
    //---------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------
    //  --- Public methods and functions
    //---------------------------------------------------------------------------------
    public String getText()
    {
        return text;
    } // end of getText()

    public void setText(String text)
    {
        this.text = text;
        sensitiveCheckBox();
    } // end of setText()

    public boolean isEnableCheckBox()
    {
        return enableCheckBox;
    } // end of isEnableCheckBox()

    public void setEnableCheckBox(boolean enableCheckBox)
    {
        this.enableCheckBox = enableCheckBox;
        sensitiveCheckBox();
    } // end of setEnableCheckBox()

    public boolean isShowSeparator()
    {
        return (showSeparator);
    } // end of isShowSeparator()

    public void setShowSeparator(boolean showSeparator)
    {
        this.showSeparator = showSeparator;
        theSeparator.setVisible(showSeparator);
    } // end of setShowSeparator()

    public boolean isSelected()
    {
        return theCheckBox.isSelected();
    } // end of isSelected()

    public void setSelected(boolean selected)
    {
        theCheckBox.setSelected(selected);
    } // end of setSelected()

    /**
     * Enables or disables only the three children; the panel's own enabled flag is not changed by
     * this method.
     */
    public void setEnabled(boolean enabled)
    {
        theCheckBox.setEnabled(enabled);
        theLabel.setEnabled(enabled);
        theSeparator.setEnabled(enabled);
    } // end of setEnabled()

    /**
     * Shows or hides only the children and does not change the panel's own visible flag. The check
     * box shows only with enableCheckBox, the label only without it, and the separator only with
     * showSeparator; e.g. setVisible(true) with enableCheckBox false and showSeparator true shows
     * the label and the line.
     */
    public void setVisible(boolean visible)
    {
        theCheckBox.setVisible(visible && enableCheckBox);
        theLabel.setVisible(visible && !enableCheckBox);
        theSeparator.setVisible(visible && showSeparator);
    } // end of setVisible()
    
    
    
    //---------------------------------------------------------------------------------
    //  --- Private methods and functions
    //---------------------------------------------------------------------------------
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        theCheckBox = new javax.swing.JCheckBox();
        theLabel = new javax.swing.JLabel();
        theSeparator = new javax.swing.JSeparator();

        // Columns are 0 check box, 1 label and 2 separator; only the separator has weight, so it
        // takes all extra width.
        setLayout(new java.awt.GridBagLayout());

        theCheckBox.setText("Checkbox");
        theCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                theCheckBoxActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(theCheckBox, gridBagConstraints);

        theLabel.setText("Label");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 0);
        add(theLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 7, 7, 5);
        add(theSeparator, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Re-fires the click with this panel as source and an empty command string, so listeners see
     * the panel rather than the inner check box.
     */
    private void theCheckBoxActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_theCheckBoxActionPerformed
        fireActionListenerActionPerformed(new ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
    }//GEN-LAST:event_theCheckBoxActionPerformed

    /**
     * Sets the check box's visibility but never the label's, so a label hidden by setVisible while
     * enableCheckBox was true stays hidden after enableCheckBox turns false.
     */
    private void sensitiveCheckBox()
    {
        theCheckBox.setVisible(enableCheckBox);
        if (enableCheckBox)
        {
            theCheckBox.setText(text);
            theLabel.setText("");
        }
        else
        {
            theCheckBox.setText("");
            theLabel.setText(text);
        }
    } // end of sensitiveCheckBox()
    
    /**
     * Adds an <code>ActionListener</code> to this component.
     *
     * @param listener the <code>ActionListener</code> to be added
     */
    public synchronized void addActionListener(ActionListener listener)
    {
        // The list is created on the first add; this method and removeActionListener are
        // synchronized on the panel.
        if (_listenerList == null)
        {
            _listenerList = new EventListenerList();
        } // end of if ()
        _listenerList.add(ActionListener.class, listener);
    } // end of addActionListener()

    /**
     * Removes an <code>ActionListener</code> from this component.
     *
     * @param listener the listener to be removed
     */
    public synchronized void removeActionListener(ActionListener listener)
    {
        // Removing before any listener was added does nothing.
        if (_listenerList != null)
        {
	    _listenerList.remove(ActionListener.class, listener);
        } // end of if ()
    } // end of removeActionListener()

    /*
     * Notifies all registered action listeners of the given event.
     */
    private void fireActionListenerActionPerformed(ActionEvent event) {
        
        // No listener has ever been added, so there is nothing to notify.
        if (_listenerList == null) {
            return;
        } // end of if ()
        // The array alternates listener class and listener, so the loop steps by two from the last
        // pair: with A then B added it holds [ActionListener, A, ActionListener, B], i starts at
        // 2, and B is called before A.
        Object[] listeners = _listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                ((ActionListener)listeners[i+1]).actionPerformed(event);
            }	       
        }
        
    }

    /**
     * Stays null until addActionListener creates it; both removeActionListener and the fire method
     * check for that.
     */
    private EventListenerList _listenerList = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox theCheckBox;
    private javax.swing.JLabel theLabel;
    private javax.swing.JSeparator theSeparator;
    // End of variables declaration//GEN-END:variables


}
