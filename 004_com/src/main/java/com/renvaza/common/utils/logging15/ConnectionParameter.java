/*
 * Builds a dialog with host and JMX port fields, filled in with localhost and 10001. Connect
 * closes the dialog and then notifies each registered action listener with the command "connect".
 * Cancel only closes it. The event carries only the dialog as its source, so listeners read the
 * public text fields themselves, and the text reaches them as typed.
 */
package com.renvaza.common.utils.logging15;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * Asks the MLogger for the address and JMX port of a program to observe; "Connect" passes them
 * on to the action listeners.
 */
public class ConnectionParameter extends JDialog {

  public JTextField ipAddress = new JTextField("localhost", 15);
  public JTextField portNo = new JTextField("10001", 6);

  private final EventListenerList listeners = new EventListenerList();

  public ConnectionParameter(Frame owner, boolean modal) {
    super(owner, "New Connection", modal);
    JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
    fields.add(new JLabel("Host"));
    fields.add(ipAddress);
    fields.add(new JLabel("JMX Port"));
    fields.add(portNo);
    JButton connectButton = new JButton("Connect");
    connectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Dispose comes before the listeners run, so any window a listener opens appears after
        // this dialog is gone. The fields keep their text, so listeners can still read it.
        dispose();
        fireActionPerformed(new ActionEvent(ConnectionParameter.this, ActionEvent.ACTION_PERFORMED, "connect"));
      }
    });
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(connectButton);
    buttons.add(cancelButton);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Pressing Enter in either field triggers Connect.
    getRootPane().setDefaultButton(connectButton);
    pack();
  }

  public void addActionListener(ActionListener listener) {
    listeners.add(ActionListener.class, listener);
  }

  private void fireActionPerformed(ActionEvent event) {
    // EventListenerList.getListeners returns a new array, so a listener added during this loop is
    // not notified for this event.
    for (ActionListener listener : listeners.getListeners(ActionListener.class)) {
      listener.actionPerformed(event);
    }
  }
}
