/*
 * Shows SNMP trap messages in a Swing window: the upper table lists received traps and the lower
 * table shows the variable bindings of the selected one. The constructor builds and shows the GUI
 * first, then creates the receiver and starts a thread whose run() adds each trap to the upper
 * model until an IOException ends the loop. If creating the receiver throws BindException, only
 * the title changes and no receiver thread starts. Selecting a row passes that message's binding
 * list to the lower model.
 */
package com.renvaza.ihivision.service.trap.ui;

import com.renvaza.network.snmp.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.BindException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** This is a simple trap viewer. It receives traps on the local trap port in a separate thread 
 *  and shows them together with the variable bindings of the selected trap. 
 */
public class TrapViewer extends JFrame implements Runnable, ListSelectionListener, ActionListener  {
  private JTable          trapTable;
  private TrapPduTableModel model;
  private VarBindListTableModel varBindListTableModel;
  private LocalTrapReceiver daemon;
  private Thread receiverThread;
  private JMenuItem clearListMenuItem;
  private JMenuItem exitMenuItem;
  
  public TrapViewer(String[] args) throws Exception {
    super("Trap Receiver: connecting ...");
    // Null checks are needed because the window can close before init() runs, or after a bind
    // failure left daemon null.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (receiverThread != null) 
          receiverThread.interrupt();
        if (daemon != null)
          daemon.destroy();
        systemExit(0);
      }
    }); 
    // The GUI must exist before init(), since the receiver thread calls model.add as soon as it
    // starts.
    initGUI();
    setSize(900, 300);
    setVisible(true);
    init();
  }
  
  private void init() throws Exception {
    installLocalService();
  }
  
  private void clearList() {
    model.removeAll();
    varBindListTableModel.removeAll();
  }
 
  private void installLocalService() throws Exception {
    try {
      installTrapDaemon();
      setTitle("TrapViewer: connected to local trapport");
    } catch (BindException bex) {
      setTitle("TrapViewer: cannot connect to local trapport, address already in use!");
    }
  }

  /**
   * Every exit path, window close and the Exit item alike, goes through this method, which a
   * subclass can override.
   */
  protected void systemExit(int i) {
    System.exit(i);
  }
  
  private void installTrapDaemon() throws Exception {
    daemon = new LocalTrapReceiver();
    receiverThread = new Thread(this);
    receiverThread.start();
  }

  private void initGUI() {
    addMenuBar();
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // The model is assigned inline here; run() and valueChanged() read this field.
    trapTable = new JTable(model = new TrapPduTableModel());
    setContentPane(sp);
    sp.setLeftComponent(new JScrollPane(trapTable));
    sp.setRightComponent(new JScrollPane(new JTable(varBindListTableModel = new VarBindListTableModel())));
    trapTable.getSelectionModel().addListSelectionListener(this);
    sp.setDividerLocation(200);
  }

  private void addMenuBar() {
    final JMenu editMenu = new JMenu("Edit");
    final JMenu fileMenu = new JMenu("File");
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    menuBar.add(fileMenu);
    exitMenuItem = fileMenu.add("Exit");
    exitMenuItem.addActionListener(this);
    menuBar.add(editMenu);
    clearListMenuItem = new JMenuItem("Clear list");
    clearListMenuItem.addActionListener(this);
    editMenu.add(clearListMenuItem);
    editMenu.addSeparator();
  }

  public void valueChanged(ListSelectionEvent e) {
    // A value of -1 means no row is selected, for example after the list is cleared, and then the
    // lower table is left unchanged.
    int i = trapTable.getSelectedRow();
    if (i != -1) {
      Message msg = model.getElementAt(i);
      
      try {
        // If any exception is thrown here, the lower table keeps the list it showed before.
        varBindListTableModel.setVarBindList(msg.getPDU().getVarBindList());
      } catch (Exception ex) {
      }
    }
  }

  public static void main(String[] args) throws Exception  {
    new TrapViewer(args);
  }

  public void run() {
    // This runs on the receiver thread and stops only when receiveTrap throws IOException.
    while (true) {
      try {
        model.add(daemon.receiveTrap());
      } catch (IOException e) {
        e.printStackTrace();
        break;
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Sources are compared by identity with the two menu item fields stored by addMenuBar.
    if (e.getSource() == exitMenuItem) {
      systemExit(0);
    } else if (e.getSource() == clearListMenuItem) {
      clearList();
    }
  }

}
