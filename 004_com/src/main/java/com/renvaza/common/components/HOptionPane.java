/*
 * Shows JOptionPane contents inside a modal HOptionPane, so message, option, input, combo box and
 * password prompts take part in the DialogContext's release and edit-mode handling. Apart from the
 * password prompt, the helpers build a JOptionPane and hand it to showDialog. showDialog sets it
 * as the content pane, hides the dialog when the pane's value changes or an optional countdown
 * runs out, blocks in setVisible(true) and then calls closeDialog(false). The helpers that return
 * a result read the pane's value or input value afterwards, using CLOSED_OPTION or null when
 * nothing was chosen. The password prompt builds its dialog itself so it can check the entry
 * before the dialog is hidden.
 */
package com.renvaza.common.components;

import com.renvaza.common.components.beans.BeanPasswordPanel;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Modal option dialogs on top of HDialog. Closing does nothing extra, and release only leaves the
 * edit-mode sender and disposes.
 */
public class HOptionPane extends HDialog 
{
  public HOptionPane(Window parent, DialogContext ds, boolean modal)
  {
    super(parent, ds, modal);
  }

  public static void showMessageDialog(Component parentComponent, DialogContext ds, Object message, int messageType, String title,  Icon icon) 
  {
    showMessageDialog(parentComponent, ds, message, messageType, title, icon, 0);
  }

  /**
   * When secBeforeExpires is above zero, the message is hidden after that many seconds; at zero or
   * less it stays until dismissed.
   */
  public static void showMessageDialog(Component parentComponent, DialogContext ds, Object message, int messageType, String title,  Icon icon, int secBeforeExpires) 
  {
    showOptionDialog(parentComponent, ds, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null, secBeforeExpires);
  }
  
  public static int showConfirmDialog(Component parentComponent, DialogContext ds, Object message, String title, int optionType, int messageType) 
  {
    return showOptionDialog(parentComponent, ds, message, title, optionType, messageType, null, null, null, 0);
  }
        
  public static int showOptionDialog(
    Component parentComponent,
    DialogContext ds,
    Object message,
    String title,
    int optionType,
    int messageType,
    Icon icon,
    Object[] options,
    Object initialValue,
    int secBeforeExpires) 
  {
    JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
    pane.setInitialValue(initialValue);
    
    showDialog(parentComponent, pane, ds, title, secBeforeExpires);
    
    // showDialog blocks until the modal dialog is hidden, so the pane's value is final here.
    Object selectedValue = pane.getValue();
    
    if (selectedValue == null)
      return JOptionPane.CLOSED_OPTION;

    // Without custom options, the pane stores the clicked option as an Integer such as OK_OPTION.
    // Any other value, such as the uninitialized value left when a countdown hides the dialog,
    // counts as closed.
    if (options == null) 
    {
      if (selectedValue instanceof Integer)
        return ((Integer)selectedValue).intValue();
      return JOptionPane.CLOSED_OPTION;
    }
    // With custom options, the result is the index of the chosen option, found by equals. For
    // options {"Yes", "Later"} and a click on Later, this returns 1.
    int counter = 0, maxCounter = options.length;
    for(; counter < maxCounter; counter++) 
    {
      if(options[counter].equals(selectedValue))
        return counter;
    }
    return JOptionPane.CLOSED_OPTION;
  }
  
  public static Object showInputDialog(
    Component parentComponent,
    DialogContext ds,
    Object message,
    String title,
    int messageType,
    Icon icon,
    Object[] selectionValues,
    Object initialSelectionValue) 
  {
    JOptionPane pane = new JOptionPane(message, messageType,
                                       JOptionPane.OK_CANCEL_OPTION, icon,
                                       null, null);
    
    pane.setWantsInput(true);
    pane.setSelectionValues(selectionValues);
    pane.setInitialSelectionValue(initialSelectionValue);

    showDialog(parentComponent, pane, ds, title, 0);
    
    Object inputValue = pane.getInputValue();
    // Identity compare against the JOptionPane sentinel, which remains when no input was
    // committed; that case maps to null.
    if (inputValue == JOptionPane.UNINITIALIZED_VALUE)
      return null;
    return inputValue;
  }  
  
  public static Object showComboBoxInputDialog(
    Component parentComponent,
    DialogContext ds,
    Object message,
    String title,
    int messageType,
    Icon icon,
    Object[] items,
    Object initialSelectionValue,
    boolean showEditField)
  {
    JComboBox comboBox;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    JOptionPane pane = new JOptionPane(panel, messageType,
        JOptionPane.OK_CANCEL_OPTION, icon,
        null, null);
    // Input comes from the combo box added below, not from the pane's own input field.
    pane.setWantsInput(false);
    JTextArea text = new JTextArea();
    // The message goes into a read-only text area coloured like the panel, stacked above the combo
    // box.
    text.setBackground(panel.getBackground());
    text.setText(message.toString());
    text.setEditable(false);
    text.setFont(pane.getFont());
    panel.add(text);
    // items must actually be a String array, or this cast throws ClassCastException.
    comboBox = new JComboBox((String[])items);
    comboBox.setEditable(showEditField);
    panel.add(comboBox);
    
    showDialog(parentComponent, pane, ds, title, 0);
    String selectedValue = null;
    // The value is compared as text. An Integer option becomes text such as "0", which is parsed
    // back and checked against OK_OPTION; Cancel yields 2, so the result stays null.
    String oKJOptionPaneValue = pane.getValue().toString();
    if (!oKJOptionPaneValue.equals(JOptionPane.UNINITIALIZED_VALUE))
    {
      if (Integer.valueOf(oKJOptionPaneValue) == JOptionPane.OK_OPTION)
      {
        selectedValue = comboBox.getSelectedItem().toString();
      }
    }
    
    return selectedValue;
  }

  /**
   * @param translations
   *          index 0 = dialog title, index 1 messages title, index 2
   *          password info message text, index 3 password retype message text,
   *          index 4 checkbox text, index 5 not value is entered error message,
   *          index 6 password not matching error message
   * @return <code>null</code> if dialog is cancelled, the password otherwise
   */
  public static Object showPasswordDialog(Component parentComponent, DialogContext ds, String[] translations,  Object initialValue, boolean hidePasswordsDefaultValue)
  {
    final BeanPasswordPanel passwordPanel = new BeanPasswordPanel();
    passwordPanel.setHidePasswords(hidePasswordsDefaultValue);
    // initialValue is cast to String, so it must be a String or null.
    passwordPanel.setPassword((String)initialValue);
    passwordPanel.setTitleMessage(translations[1]);
    passwordPanel.setPasswordLabelText(translations[2]);
    passwordPanel.setPasswordRetypeLabelText(translations[3]);
    passwordPanel.setHidePasswordCheckboxText(translations[4]);
    // A one-element array lets the listener record success for the enclosing method, since a
    // captured local cannot be reassigned.
    final boolean passwordOk[] = { false };
    
    // Builds its own dialog instead of using showDialog, so the OK value can be checked before the
    // dialog goes away.
    final JOptionPane optionPane = new JOptionPane(passwordPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    final HOptionPane dialog = new HOptionPane(parentComponent != null ? WindowHelper.getWindowAncestor(parentComponent) : null, ds, true);
    dialog.setContentPane(optionPane);
    
    optionPane.addPropertyChangeListener(new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent e)
      {
        String prop = e.getPropertyName();

        // Reacts only to the pane's own value change to OK while the dialog is shown; Cancel skips
        // the checks.
        if (dialog.isVisible()
            && e.getSource().equals(optionPane)
            && prop.equals(JOptionPane.VALUE_PROPERTY)
            && ((Integer) e.getNewValue()).intValue() == JOptionPane.OK_OPTION)
        {
          if (passwordPanel.getPassword().isEmpty()) // no value entered
          {
            showMessageDialog(dialog, ds, translations[5], JOptionPane.ERROR_MESSAGE, "", null);
          }
          else
          {
            if (passwordPanel.checkPassword()) // password and retyped
                                               // password match
              passwordOk[0] = true;
            else
              // passwords do not match
              showMessageDialog(dialog, ds, translations[6], JOptionPane.ERROR_MESSAGE, "", null);
          }
        }
        // Runs for every property change seen while the dialog is visible. So after an error
        // message the dialog still ends and the method returns null; hiding it returns control
        // from the blocking setVisible below.
        dialog.setVisible(false);
      }
    });
    dialog.setTitle(translations[0]);
    dialog.pack();
    dialog.centerToOwner();
    dialog.setVisible(true);
    // Runs the release override, which removes the edit-mode listener and disposes the dialog.
    dialog.closeDialog(false);

    return passwordOk[0] ? passwordPanel.getPassword() : null;
  }
  
  private static void showDialog(
    Component parentComponent,
    final JOptionPane optionPane,
    DialogContext ds,
    String title,  final int secBeforeExpires) 
  {
    // Modal, so setVisible(true) at the end blocks until the listener or the countdown hides the
    // dialog.
    final HOptionPane dialog = new HOptionPane(
      (parentComponent != null) ? WindowHelper.getWindowAncestor(parentComponent) : null, ds, true
      );
    
    dialog.setContentPane(optionPane);

    // A button click sets the pane's value; hiding the dialog then lets the waiting caller read
    // that value.
    optionPane.addPropertyChangeListener(new PropertyChangeListener() 
    {
      @Override
      public void propertyChange(PropertyChangeEvent e) 
      {
        String prop = e.getPropertyName();

        if (dialog.isVisible()
          && e.getSource().equals(optionPane)
          && prop.equals(JOptionPane.VALUE_PROPERTY))
        {
          dialog.setVisible(false);
        }
      }
    });
    if (secBeforeExpires > 0) 
    {
      // This Swing Timer ticks on the event thread every second, and the anonymous subclass
      // initializer removes the initial delay. With secBeforeExpires 3 it counts down at 0, 1 and
      // 2 seconds and hides the dialog on the fourth tick, about three seconds in, leaving the
      // pane value unset.
      Timer timeout = new Timer(1000, new ActionListener() 
      {
        int timeLeft = secBeforeExpires;
        
        @Override
        public void actionPerformed(ActionEvent e) 
        {
          if(timeLeft > 0)
          {
            timeLeft--;
          }
          else 
          {
            ((Timer)e.getSource()).stop();
            dialog.setVisible(false);
          }
        }
      })
      {
        {
          setInitialDelay(0);
        }
      };
      timeout.start();
    }
    
    if (title != null) 
    {
      dialog.setTitle(title);
    }
    dialog.pack();
    dialog.centerToOwner();
    optionPane.selectInitialValue();
    
    dialog.setVisible(true);
    // The dialog is already hidden here; this call only runs the closing hook and release.
    dialog.closeDialog(false);
  }

  /**
   * No extra work is needed on close for these panes.
   */
  @Override
  public void dialogClosing(boolean cancelled)
  {
  }
  
  /**
   * Leaves the edit-mode sender and disposes, skipping HDialog's releaseSupport release.
   */
  @Override
  public void release(ReleaseContext context)
  {
    if (editModeSender != null)
      editModeSender.removeCBDataListener(this);
    dispose();
  }

}
