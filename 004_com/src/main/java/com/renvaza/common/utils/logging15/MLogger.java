/*
 * Swing console that attaches to Java applications over JMX and shows the log output they stream
 * back. On start it backs up services.xml once, reads whether JMX remote options already sit in a
 * Windows registry value and in services.xml, and mirrors that in two checkboxes; toggling a
 * checkbox writes or removes the options. A start button or the Connection menu leads to
 * openInternalFrame, which polls until the remote LogMBean answers, adds an internal frame, asks
 * the application to hold execution and opens a local server socket it is told to stream log bytes
 * into. Exit and window close strip the options first.
 */
package com.renvaza.common.utils.logging15;

import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.loggerConsole.LoggerConsole;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Also serves as the ActionListener of the connection dialog opened from the Connection menu; see
 * actionPerformed.
 */
public class MLogger extends JFrame implements ActionListener {

  /**
   * Named after this package and assigned in the static block, so log levels for it are configured
   * per package.
   */
  private static Logger LOGGER;
  /**
   * Relative path, resolved against the process working directory; getDocument, writeDocument and
   * the backup copy all use it.
   */
  private static final String XMLFILE_SERVICES_PATH = "../config/services.xml";
  
  /**
   * Key under HKEY_LOCAL_MACHINE for the master service; the Parameters subkey below it holds the
   * AppParameters string value, which carries the JVM options.
   */
  private static final String MASTER_SERVICE_SUBKEY = "SYSTEM\\CurrentControlSet\\Services\\HiMasterService 1.00";
  private static final String MASTER_SERVICE_PARAMETER_SUBKEY = "Parameters";
  private static final String APP_PARAMETER_NAME = "AppParameters";
  /**
   * Dialog most recently opened from "New Connection ..."; actionPerformed reads host and port
   * from it.
   */
  private ConnectionParameter con;
  private JCheckBox alwaysOnTopCheckBox;
  private JMenu connectionMenu;
  private JMenuItem exitKeepSettingsMenuItem;
  private JMenuItem exitMenu;
  private JCheckBox hiKernelServiceCheckBox;
  private JTextField hiKernelServicePortTextField;
  private JButton hiKernelServiceStartButton;
  private JCheckBox hiMasterServiceCheckBox;
  private JTextField hiMasterServicePortTextField;
  private JButton hiMasterServiceStartButton;
  private JPanel infoPanel;
  private JDesktopPane jDesktopPane1;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JMenuBar jMenuBar1;
  private JPanel jPanel1;
  private JSeparator jSeparator1;
  private JSeparator jSeparator2;
  private JMenuItem newConnectionMenu;
  private JMenu windowMenu;

  
  static{
    // Runs before any component is created, so every widget built later picks up the chosen look
    // and feel.
    LookAndFeelHelper.setLookAndFeel();
    LOGGER = Logger.getLogger(MLogger.class.getPackage().getName());
  }

  public MLogger() {

    // Copies services.xml before any checkbox handler can rewrite it.
    makeBackupCopyOfServiceDocument();
    
    // Set before initComponents because pack() there sizes the frame from this preferred size.
    setPreferredSize(new Dimension(600, 400));
    initComponents();
    try{
    LOGGER.fine("setup Registry");
    // Selecting the checkbox below fires its item listener, which writes the same port back to the
    // registry and locks the port field. Throwable is caught because the native registry library
    // can also fail with errors, not just exceptions.
    int debugPort = getDebugPortFromRegistry();
    hiMasterServicePortTextField.setText("" + debugPort);
    hiMasterServiceCheckBox.setSelected(true);
    }catch(Throwable t){
      hiMasterServiceCheckBox.setSelected(false);
    }

    try{
      LOGGER.fine("setup services.xml");
    // If no kernel service has a port option, getDebugPortFromServices throws and the checkbox
    // stays unchecked; selecting it otherwise runs the listener, which removes and re-adds the
    // options with this port.
    int debugPort = getDebugPortFromServices();
    hiKernelServicePortTextField.setText("" + debugPort);
    hiKernelServiceCheckBox.setSelected(true);
    }catch(Exception e){
      hiKernelServiceCheckBox.setSelected(false);
    }
  }

  private void initComponents() {

    jDesktopPane1 = new JDesktopPane();
    jPanel1 = new JPanel();
    alwaysOnTopCheckBox = new JCheckBox();
    infoPanel = new JPanel();
    hiMasterServiceCheckBox = new JCheckBox();
    jLabel1 = new JLabel();
    hiMasterServicePortTextField = new JTextField();
    hiMasterServiceStartButton = new JButton();
    hiKernelServiceCheckBox = new JCheckBox();
    jLabel2 = new JLabel();
    hiKernelServicePortTextField = new JTextField();
    hiKernelServiceStartButton = new JButton();
    jMenuBar1 = new JMenuBar();
    connectionMenu = new JMenu();
    newConnectionMenu = new JMenuItem();
    jSeparator1 = new JSeparator();
    exitMenu = new JMenuItem();
    exitKeepSettingsMenuItem = new JMenuItem();
    windowMenu = new JMenu();
    jSeparator2 = new JSeparator();

    // Closing is handled in windowClosing, which routes to exitForm so the JMX options are removed
    // before the JVM exits.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Logger Console");
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });

    getContentPane().add(jDesktopPane1, BorderLayout.CENTER);

    jPanel1.setLayout(new BorderLayout());

    alwaysOnTopCheckBox.setText("Window always on top");
    alwaysOnTopCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        alwaysOnTopCheckBoxActionPerformed(evt);
      }
    });

    jPanel1.add(alwaysOnTopCheckBox, BorderLayout.WEST);

    getContentPane().add(jPanel1, BorderLayout.SOUTH);

    infoPanel.setLayout(new GridBagLayout());

    hiMasterServiceCheckBox.setText("HiMasterService remote accessible on ");
    hiMasterServiceCheckBox.setToolTipText("Has effect only on startup from the program");
    hiMasterServiceCheckBox.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent evt) {
        hiMasterServiceCheckBoxItemStateChanged(evt);
      }
    });

    // Row 0 uses the default relative grid position, so components of that row are placed left to
    // right in the order added; row 1 sets gridx and gridy explicitly.
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    infoPanel.add(hiMasterServiceCheckBox, gridBagConstraints1);

    jLabel1.setText("Port");
    infoPanel.add(jLabel1, new GridBagConstraints());

    hiMasterServicePortTextField.setText("10001");
    infoPanel.add(hiMasterServicePortTextField, new GridBagConstraints());

    hiMasterServiceStartButton.setText("Start LogConsole");
    hiMasterServiceStartButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        hiMasterServiceStartButtonActionPerformed(evt);
      }
    });

    infoPanel.add(hiMasterServiceStartButton, new GridBagConstraints());

    hiKernelServiceCheckBox.setText("HiKernelService remote accessible on");
    hiKernelServiceCheckBox.setToolTipText("Has effect only on startup from the program");
    hiKernelServiceCheckBox.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent evt) {
        hiKernelServiceCheckBoxItemStateChanged(evt);
      }
    });

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    infoPanel.add(hiKernelServiceCheckBox, gridBagConstraints5);

    jLabel2.setText("Port");
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 1;
    infoPanel.add(jLabel2, gridBagConstraints6);

    hiKernelServicePortTextField.setText("10002");
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 2;
    gridBagConstraints7.gridy = 1;
    infoPanel.add(hiKernelServicePortTextField, gridBagConstraints7);

    hiKernelServiceStartButton.setText("Start LogConsole");
    hiKernelServiceStartButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        hiKernelServiceStartButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 3;
    gridBagConstraints8.gridy = 1;
    infoPanel.add(hiKernelServiceStartButton, gridBagConstraints8);

    getContentPane().add(infoPanel, BorderLayout.NORTH);

    connectionMenu.setText("Connection");
    newConnectionMenu.setText("New Connection ...");
    newConnectionMenu.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        newConnectionMenuActionPerformed(evt);
      }
    });

    connectionMenu.add(newConnectionMenu);

    connectionMenu.add(jSeparator1);

    exitMenu.setText("Exit");
    exitMenu.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        exitMenuActionPerformed(evt);
      }
    });

    connectionMenu.add(exitMenu);

    exitKeepSettingsMenuItem.setText("Exit, keep settings");
    exitKeepSettingsMenuItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        exitKeepSettingsMenuItemActionPerformed(evt);
      }
    });

    connectionMenu.add(exitKeepSettingsMenuItem);

    jMenuBar1.add(connectionMenu);

    windowMenu.setText("Window");
    // The Window menu receives one item per opened console frame, added in openInternalFrame.
    windowMenu.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        windowMenuActionPerformed(evt);
      }
    });

    windowMenu.add(jSeparator2);

    jMenuBar1.add(windowMenu);

    setJMenuBar(jMenuBar1);

    pack();
    // Centers the packed frame: with a 1920x1080 screen and a 600x400 frame the location is
    // ((1920-600)/2, (1080-400)/2) = (660, 340).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = this.getSize();
    
    this.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
  }

  /**
   * Exits without removing the JMX options, so the registry value and services.xml keep them for
   * the next service start.
   */
  private void exitKeepSettingsMenuItemActionPerformed(ActionEvent evt) {
    System.exit(0);
  }

  private void hiKernelServiceCheckBoxItemStateChanged(ItemEvent evt) {
    try{
      LOGGER.fine("KernelService CheckBox " + (hiKernelServiceCheckBox.isSelected() ? "selected" : "not selected"));
      // Removes existing JMX args before adding, so repeated selections do not stack duplicate
      // options in services.xml. A non-numeric port text fails in parseInt and ends in the warning
      // dialog.
      if(hiKernelServiceCheckBox.isSelected()){
        removeJMXParameterFromService();
        addJMXParameterToService(Integer.parseInt(hiKernelServicePortTextField.getText()));
        hiKernelServiceCheckBox.setForeground(Color.RED);
        // The port field is locked while the options are written, so the field keeps matching the
        // file.
        hiKernelServicePortTextField.setEnabled(false);
      }
      else{
        removeJMXParameterFromService();
        hiKernelServiceCheckBox.setForeground(Color.BLACK);
        hiKernelServicePortTextField.setEnabled(true);
      }
    }
    catch(Exception e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "Cannot perform Action", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  private void hiKernelServiceStartButtonActionPerformed(ActionEvent evt) {
    try{
      // Selecting the checkbox fires its item listener when it was unchecked, so services.xml gets
      // the options before the console starts waiting.
      hiKernelServiceCheckBox.setSelected(true);
      startLogger(Integer.parseInt(hiKernelServicePortTextField.getText()));
    }
    catch(Exception e){
      e.printStackTrace();
    }
    
  }

  /**
   * Starts the log console for the HiMasterService port.
   * @param evt
   */
  private void hiMasterServiceStartButtonActionPerformed(ActionEvent evt) {
    try{
      hiMasterServiceCheckBox.setSelected(true);
      startLogger(Integer.parseInt(hiMasterServicePortTextField.getText()));
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }


  /**
   * Same pattern as the kernel checkbox but against the registry: selecting writes the
   * AppParameters value, deselecting deletes the whole Parameters subkey.
   */
  private void hiMasterServiceCheckBoxItemStateChanged(ItemEvent evt) {
    try{
      LOGGER.fine("MasterService CheckBox " + (hiMasterServiceCheckBox.isSelected() ? "selected" : "not selected"));
      if(hiMasterServiceCheckBox.isSelected()){
        addJMXParameterToRegistry(Integer.parseInt(hiMasterServicePortTextField.getText()));
        hiMasterServiceCheckBox.setForeground(Color.RED);
        hiMasterServicePortTextField.setEnabled(false);
      }
      else{
        removeJMXParameterFromRegistry();
        hiMasterServiceCheckBox.setForeground(Color.BLACK);
        hiMasterServicePortTextField.setEnabled(true);
      }
    }
    catch(Exception e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "Cannot perform Action", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  private void windowMenuActionPerformed(ActionEvent evt) {
  }

  /**
   * Tests ports from 1024 upward by binding and closing a ServerSocket; the first that binds is
   * returned. If all of 1024 through 9998 fail, the loop ends and 9999 is returned without a bind
   * test.
   */
  public static int getFreePort(){
    int port = 1024;
    while(port < 9999){
      try{
        ServerSocket ss = new ServerSocket(port);
        ss.close();
        return port;
      }
      catch(IOException e){
      }
      port++;
    }
    return port;
  }
  
  /**
   * Blocks until a TCP connect to the port succeeds, retrying every 100 ms with no upper limit;
   * the probe socket is closed at once.
   */
  public static void waitForListener(InetAddress localHostAddress, int port) throws InterruptedException {
    while(true){
      try{
        new Socket(localHostAddress, port).close();
        return;
      }
      catch (IOException e) {
        Thread.currentThread().sleep(100);
      }
    }
  }

  /**
   * The dialog is non-modal, so setVisible returns at once and the frame stays usable while the
   * thread below waits.
   */
  private void startLogger(final int port) throws Exception {
    final InetAddress localHostAddress = InetAddress.getByName("127.0.0.1");
    final JDialog dialog = new JDialog(this, false);
    dialog.setLocationRelativeTo(this);
    dialog.getContentPane().add(new JLabel("Start 'Renvaza Industrial HiVision Masterservice' from Windows Service Control Panel"));
    dialog.pack();
    LOGGER.info("wait, until Program for Connection <"+localHostAddress.getHostAddress()+":" + port +"> is started...");
    Thread t = new Thread(new Runnable() {

      public void run() {
        try{
          waitForListener(localHostAddress, port);
          LOGGER.info("ok, open Window");
          dialog.dispose();
          LOGGER.info("ok, open Window");
          openInternalFrame(new Integer(port), localHostAddress.getHostAddress(), new Integer(getFreePort()));
        }
        catch(Exception e){
          e.printStackTrace();
        }
      }
    });
    t.start();
    dialog.setVisible(true);
    
  }

  private void alwaysOnTopCheckBoxActionPerformed(ActionEvent evt) {
    setAlwaysOnTop(alwaysOnTopCheckBox.isSelected());
}

  /**
   * A new dialog replaces con each time; this frame is added as its listener, so actionPerformed
   * runs when the dialog fires an action event.
   */
  private void newConnectionMenuActionPerformed(ActionEvent evt) {
    con = new ConnectionParameter(this, false);
    con.addActionListener(this);
    java.awt.Point mainPos = getLocationOnScreen();
    java.awt.Dimension conSize = con.getSize();
    con.setLocation(mainPos.x,mainPos.y);
    con.setVisible(true);
  }

  private void exitMenuActionPerformed(ActionEvent evt) {
    removeJMXParameterAndExit();
  }

  /**
   * Each cleanup step is tried on its own so a failure in the registry does not skip services.xml.
   * NoSuchKeyException is ignored because the Parameters subkey is absent when the checkbox was
   * never selected.
   */
  private void removeJMXParameterAndExit() {
    try{
      removeJMXParameterFromRegistry();
    }
    catch(NoSuchKeyException e){
      
    }
    catch(Throwable t){
      t.printStackTrace();
      JOptionPane.showMessageDialog(this, "Cannot remove JMX-Parameter from Registry", "Warning", JOptionPane.WARNING_MESSAGE);
    }
    try{
      removeJMXParameterFromService();
    }
    catch(Throwable t){
      t.printStackTrace();
      JOptionPane.showMessageDialog(this, "Cannot remove JMX-Parameter from services.xml", "Warning", JOptionPane.WARNING_MESSAGE);
    }
    System.exit(0);
  }

  private void exitForm(WindowEvent evt) {
    removeJMXParameterAndExit();
  }

  public static void main(String args[]) {
    new MLogger().setVisible(true);
  }

  /**
   * Reads host and port from the latest connection dialog; a non-numeric port throws
   * NumberFormatException here. The connection runs on a new thread because openInternalFrame can
   * block indefinitely in waitForLogMBean.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    final Integer port = Integer.valueOf(con.portNo.getText());
    final String host = con.ipAddress.getText();
    new Thread(new Runnable() {
      public void run() {
        openInternalFrame(port, host, getFreePort());
      }
    }).start();
  }
  
  /**
   * Blocks until the remote LogMBean answers, then builds the frame, holds the observed
   * application and starts the log stream. Any exception after the wait is only logged as a
   * warning, so no frame appears for it.
   */
  private void openInternalFrame(final Integer port, final String host, final Integer freePort) {
    final RemoteLogTableModel tableModel = new RemoteLogTableModel();
    final LoggerConsole loggerConsole = new LoggerConsole(tableModel);
    
    try{
      waitForLogMBean(host, port);

      final String title = host + ":" + port;

      // Gives the table model the JMX address of the observed application.
      tableModel.setTransportAddress(host, port);
      final javax.swing.JInternalFrame internalFrame = new javax.swing.JInternalFrame(title, true, true, true, true);
      final JButton continueExecutionButton = new JButton("ContinueExcution");

      internalFrame.getContentPane().add("North", continueExecutionButton);
      // One use only: the finally block disables the button whether the remote continueExecution
      // call succeeded or not.
      continueExecutionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          try{
            MBeanServerConnection mBeanServerConnection = getMBeanServerConnection(host, port);
            mBeanServerConnection.invoke(new ObjectName("com.renvaza.common.utils.logging:type=LogMBean"), "continueExecution", new Object[]{}, new String[]{});          
          }
          catch(Exception e){
            JOptionPane.showMessageDialog(MLogger.this, "Cannot Continue Execution", "Warning", JOptionPane.WARNING_MESSAGE);
          }
          finally{
            continueExecutionButton.setEnabled(false);
          }
        }
      });
      
      internalFrame.getContentPane().add("Center", loggerConsole);
      internalFrame.setVisible(true); 
      internalFrame.setLocation(0,0);
      internalFrame.setSize(200,200);

      jDesktopPane1.add(internalFrame);
      final JMenuItem menuItem = new JMenuItem(title);
      windowMenu.add(menuItem);
      // Restores an iconified frame and brings it forward when its Window menu item is chosen.
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          try{
            internalFrame.setIcon(false);
            internalFrame.show();
          }
          catch(PropertyVetoException e) {
          }
        }
      });
        
      try{
        internalFrame.setMaximum(true);
      }
      catch(PropertyVetoException e){
      }
      jDesktopPane1.revalidate();

      // Hold the observed application; without hold there is nothing to continue
      if(!holdExecution(host, port)) {
        continueExecutionButton.setEnabled(false);
      }
      
      // Receive the logging output redirected by the observed application
      rerouteLoggingOutput(port, host, freePort, loggerConsole);
    }
    catch(Exception e) {
      LOGGER.warning(e.toString());
    }
  }

  /**
   * Retries every 100 ms with no limit. When the server reports at least one MBean, getMBeanInfo
   * throws until LogMBean is registered, which keeps the loop going; with a count of zero that
   * lookup is skipped and the method returns.
   */
  private void waitForLogMBean(String host, Integer port) {
    while(true){
      try{
        MBeanServerConnection mBeanServerConnection = getMBeanServerConnection(host, port);
        if(mBeanServerConnection.getMBeanCount().intValue() > 0){
          mBeanServerConnection.getMBeanInfo(new ObjectName("com.renvaza.common.utils.logging:type=LogMBean"));
        }
        LOGGER.info("Successfully connected with JMX to: " + host + ", Port: " + port);
        return;
      }
      catch(Exception e){
        LOGGER.info("No JMXConnection until now to the Programm: " + host + ", Port: " + port + ", try again...");
      }
      try{Thread.currentThread().sleep(100);}catch(InterruptedException e){
      }
    }
  }

  /**
   * The server socket is opened before the remote call, so it is already listening when the
   * observed application connects back. Each accepted connection gets its own reader thread, so
   * reconnects are also shown.
   */
  private void rerouteLoggingOutput(final Integer port, final String host, final Integer serverSocketPort, final LoggerConsole loggerConsole) {
    Thread t = new Thread(new Runnable() {
      public void run() {
        try{
          final ServerSocket serverSocket = new ServerSocket(serverSocketPort);
          // Zero timeout makes accept and read block without limit.
          serverSocket.setSoTimeout(0);
          startRedirectLoggingOutputOnObservedApplication(host, port, serverSocketPort);
          while(true){
            LOGGER.info("Listening on port" + " [" + serverSocketPort.toString() + "]");
            final Socket socket = serverSocket.accept();
            socket.setSoTimeout(0);
            String hostname = socket.getInetAddress().getHostName();
            String hostAddress = socket.getInetAddress().getHostAddress();
            
            LOGGER.info("Accepted a connection from" + " [" + hostAddress + (hostname.equals(hostAddress) ? ":" : " (" + hostname + "):") + socket.getPort() + "]");
            
            Thread t = new Thread(new Runnable() {
              public void run() {
                try{
                  InputStream inputStream = socket.getInputStream();
                  while(true){
                    // Reads one byte at a time and casts it to a char; -1 marks the end of the
                    // stream and ends this reader thread.
                    int readByte = inputStream.read();
                    if(readByte == -1)
                      break;
                    loggerConsole.addTextToLogArea((char)readByte);
                  }
                }
                catch(IOException e) {
                  LOGGER.warning("Lost connection to Port: " + socket.getPort());
                }
              }
            });
            t.start();
          }
        }
        catch(Exception e) {
          LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
      }
    });
    t.start();
  }

  /**
   * Returns false on any failure, including a missing holdExecution operation; the caller then
   * disables the continue button.
   */
  private boolean holdExecution(String host, Integer port){
    try{
      MBeanServerConnection mBeanServerConnection = getMBeanServerConnection(host, port);
      mBeanServerConnection.invoke(new ObjectName("com.renvaza.common.utils.logging:type=LogMBean"), "holdExecution", new Object[]{}, new String[]{});
    }
    catch(Exception e){
      return false;
    }
    return true;
  }



  private MBeanServerConnection getMBeanServerConnection(String host, Integer port) throws Exception {
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
    JMXConnector jmxConnector = JMXConnectorFactory.connect(url, null);
    return jmxConnector.getMBeanServerConnection();
  }

  private void startRedirectLoggingOutputOnObservedApplication(String host, Integer port, Integer serverSocketPort) {
    try{
      MBeanServerConnection mBeanServerConnection = getMBeanServerConnection(host, port);
      // Passes this machine's address and the listening port, with signature types String and
      // Integer matching the two arguments.
      mBeanServerConnection.invoke(new ObjectName("com.renvaza.common.utils.logging:type=LogMBean"), "startRedirectLoggingOutput", new Object[]{ InetAddress.getLocalHost().getHostAddress(), serverSocketPort}, new String[]{String.class.getName(), Integer.class.getName()});
    }
    catch(Exception e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "Cannot redirect logging Output", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Parses the port out of the AppParameters string written by addJMXParameterToRegistry. For
   * "-Dcom.sun.management.jmxremote.port=10001 -Dcom..." the text after "jmxremote.port=" is cut
   * at the next space, giving 10001. If no space follows the number, indexOf returns -1 and
   * substring throws.
   */
  private int getDebugPortFromRegistry() throws Exception {
    RegistryKey hClassKey = Registry.openSubkey(Registry.HKEY_LOCAL_MACHINE, MASTER_SERVICE_SUBKEY + "\\" + MASTER_SERVICE_PARAMETER_SUBKEY, RegistryKey.ACCESS_READ);
    RegStringValue parameters = (RegStringValue)hClassKey.getValue(APP_PARAMETER_NAME);
    if(hClassKey != null)
      hClassKey.closeKey();

     String data = parameters.getData();
    String searchString = "jmxremote.port=";
    String numberString = data.substring(data.indexOf(searchString) + searchString.length());
    return Integer.parseInt(numberString.substring(0, numberString.indexOf(" ")));
  }

  private void addJMXParameterToRegistry(int port) throws Exception{
    LOGGER.fine("");
    RegistryKey hClassKey = Registry.openSubkey(Registry.HKEY_LOCAL_MACHINE, MASTER_SERVICE_SUBKEY, RegistryKey.ACCESS_WRITE);
    // createSubKey opens or creates Parameters, so the first write also works when the subkey is
    // absent.
    hClassKey = hClassKey.createSubKey(MASTER_SERVICE_PARAMETER_SUBKEY, "");
    RegStringValue parameters = new RegStringValue(hClassKey, APP_PARAMETER_NAME);
    // The port is followed by a space, which getDebugPortFromRegistry relies on to find the end of
    // the number.
    parameters.setData("-Dcom.sun.management.jmxremote.port=" + port + " -Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false");
    hClassKey.setValue(parameters);
    hClassKey.closeKey();
  }

  private static org.jdom.Document getDocument() throws Exception{
    SAXBuilder builder = new SAXBuilder();
    // DTD validation and external entity expansion are off, so parsing reads only services.xml
    // itself.
    builder.setValidation(false);
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return builder.build(new FileInputStream(getDocumentPath()));
  }
  
  /**
   * Runs only while no .save file exists, so the backup keeps the first copy taken and later runs
   * do not overwrite it. Copy errors are logged, and the console starts anyway.
   */
  private static void makeBackupCopyOfServiceDocument() {
    try {
      File backupFile = new File(XMLFILE_SERVICES_PATH + ".save");
      File servicesFile = new File(XMLFILE_SERVICES_PATH);
      if (backupFile.exists()) {
        return;
      }
      backupFile.createNewFile();
      FileInputStream fis = new FileInputStream(servicesFile);
      FileOutputStream fos = new FileOutputStream(backupFile);
      while (true) {
        int b = fis.read();
        if (b == -1) {
          break;
        }
        fos.write(b);
      }
      fos.close();
    } catch (IOException e) {
      LOGGER.severe("Cannot make copy of services.xml: " + e.toString());
    }

  }

  private static String getDocumentPath() {
    return XMLFILE_SERVICES_PATH;
    
  }

  /**
   * Overwrites services.xml in full with a pretty-printed copy of the in-memory document.
   */
  private static void writeDocument(org.jdom.Document document) throws Exception{
    FileWriter fileWriter = new FileWriter(getDocumentPath());
    new XMLOutputter(Format.getPrettyFormat()).output(document, fileWriter);
    fileWriter.close();
    
  }

  /**
   * Takes the first element of the document as root and returns the element children of its
   * Services child; a missing Services child leads to a NullPointerException, which every caller
   * catches.
   */
  private static List getServicesList(org.jdom.Document document) {
    Element root = (Element)document.getContent(new ElementFilter()).get(0);
    Element servicesRoot = root.getChild("Services");
    return servicesRoot.getContent(new ElementFilter());
  }

  /**
   * Builds one <arg Value="..."/> element, the form in which service arguments appear in
   * services.xml.
   */
  private static Element getArgElement(String arg){
    Element result = new Element("arg");
    result.setAttribute("Value", arg);
    return result;
  }

  /**
   * Returns the port of the first matching arg of the first kernel service that has one;
   * "-Dcom.sun.management.jmxremote.port=10002" yields 10002. A service without a Name attribute,
   * or an arg without Value, throws NullPointerException.
   */
  private int getDebugPortFromServices() throws Exception {
    Iterator serviceIterator = getServicesList(getDocument()).iterator();
    while(serviceIterator.hasNext()){
      Element service = (Element)serviceIterator.next();
      if(service.getAttribute("Name").getValue().startsWith("HiVisionKernel")){
        Iterator attributeIterator = service.getContent(new ElementFilter()).iterator();
        while(attributeIterator.hasNext()){
          Element attribute = (Element)attributeIterator.next();
          String value = attribute.getAttribute("Value").getValue();
          if(value.startsWith("-Dcom.sun.management.jmxremote.port")){
            return Integer.parseInt(value.substring("-Dcom.sun.management.jmxremote.port=".length()));
          }
        }
      }
    }
    throw new Exception("no entry found");
  }
  
  /**
   * Appends port, authenticate and ssl args to every service whose Name starts with the kernel
   * prefix, then saves; callers remove old options first to avoid duplicates.
   */
  private void addJMXParameterToService(int port) throws Exception{
    LOGGER.fine("");
    org.jdom.Document document = getDocument();
    Iterator serviceIterator = getServicesList(document).iterator();
    while(serviceIterator.hasNext()){
      Element service = (Element)serviceIterator.next();
      if(service.getAttribute("Name").getValue().startsWith("HiVisionKernel")){
        LOGGER.fine("add JMX-Parameter with Port: " + port);
        service.addContent(getArgElement("-Dcom.sun.management.jmxremote.port=" + port));
        service.addContent(getArgElement("-Dcom.sun.management.jmxremote.authenticate=false"));
        service.addContent(getArgElement("-Dcom.sun.management.jmxremote.ssl=false"));
      }
    }
    writeDocument(document);
  }

  private void removeJMXParameterFromService() throws Exception{
    LOGGER.fine("");
    org.jdom.Document document = getDocument();
    Iterator serviceIterator = getServicesList(document).iterator();
    while(serviceIterator.hasNext()){
      Element service = (Element)serviceIterator.next();
      if(service.getAttribute("Name").getValue().startsWith("HiVisionKernel")){
        Iterator attributeIterator = service.getContent(new ElementFilter()).iterator();
        while(attributeIterator.hasNext()){
          Element attribute = (Element)attributeIterator.next();
          String value = attribute.getAttribute("Value").getValue();
          // The prefix matches all three option args added by addJMXParameterToService; removing
          // through the iterator edits the live content list without a
          // ConcurrentModificationException.
          if(value.startsWith("-Dcom.sun.management.jmxremote")){
            attributeIterator.remove();
          }
        }
      }
    }
    writeDocument(document);
  }
  
  private void removeJMXParameterFromRegistry() throws Exception{
    LOGGER.fine("");
    RegistryKey hClassKey = Registry.openSubkey(Registry.HKEY_LOCAL_MACHINE, MASTER_SERVICE_SUBKEY, RegistryKey.ACCESS_WRITE);
    // Deletes the whole Parameters subkey, not just the AppParameters value; a missing subkey
    // raises the NoSuchKeyException ignored on exit.
    hClassKey.deleteSubKey(MASTER_SERVICE_PARAMETER_SUBKEY);
    hClassKey.closeKey();
  }
}
