/*
 * Controls the main window of the JavaFX SNMP browser. initialize builds the MIB tree viewer, the
 * SNMP viewer and a Swing MIB manager around one Mib, puts the viewer layouts into the panes and
 * localizes the menus. It then restores settings: a properties file under the user's home
 * directory fills fields and the viewer's SNMP configuration, explicitly given values override
 * them, and setupParameters applies addresses, directories and MIB files before the connection is
 * opened. Menu handlers delegate to the viewers' controllers; start and stop protocol attach and
 * detach an appending file writer on the ProtocolWriter. On quit, exit writes the current settings
 * back to the same file before ending the JVM.
 */
package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.apps.snmpbrowser.ConfigurationEditor;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.apps.snmpbrowser.MibManagerHiVision;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.components.ProtocolWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class SnmpBrowserController implements Initializable {


	/**
	 * Created by the first call to getSnmpConfigurationEntryEditor1 and reused for every later
	 * call.
	 */
	private ConfigurationEditor ivjSnmpConfigurationEntryEditor1;
	private SnmpViewer snmpViewer;
	/**
	 * Kept for the whole session so that writeIniFile can read back its current directory and the
	 * list of loaded MIB files.
	 */
	private MibManagerHiVision mibManager; 
	private MibTreeViewer ivjMibTreeViewer1;
	/**
	 * Obtained in initialize and handed to the MIB manager and SnmpViewer, so these components
	 * work on the same object.
	 */
	private com.renvaza.network.mib.Mib mib;

    private FileChooser fileChooser; // The file chooser
    private ProtocolWriter protocolWriter; // The object which writes the protocol
    private File captureFile;      // The filename of the capture file
    /**
     * Non-null only while a protocol capture runs; startProtocol opens it and stopProtocol closes
     * and clears it.
     */
    private FileWriter captureOutputStream;   // The capture stream
    /**
     * When true, initialize skips reading and exit skips writing the properties file.
     */
    private boolean ignoreIniFile = false; // Flag signals that no ini file, if true
    /**
     * Read only in systemExit, where it hides the quit item instead of ending the JVM.
     */
    protected boolean noExit = false;      // Flag if true the menu entry quit is not displayed
    private boolean noHelp = false;        // Flag if true the menu entry Help is not displayed 
	
	// Data for ini file
	private SnmpConfigurationEntry initialSnmpConfig;
	/**
	 * Explicit overrides applied in initialize after the file; a non-null value wins over the
	 * stored one, null keeps the stored or default value.
	 */
	private String getC;
	private String setC;
	private Integer portNo;
	private Integer timeout;
	private Integer retry;
	/**
	 * Address strings from the file or the setters, added to the address combo box by
	 * setupParameters in order 1 to 4; null entries are skipped.
	 */
	String ipAddressEntry1;
	String ipAddressEntry2;
	String ipAddressEntry3;
	String ipAddressEntry4;
	/**
	 * Index to select in the address combo box; as an int it starts at 0, and only -1 makes
	 * setupParameters skip the selection.
	 */
	int ipAddressSelectedIndex;
	/**
	 * Semicolon-separated URL list read by loadMibs and rebuilt by writeIniFile through
	 * getMibFileNames.
	 */
	String mibFileNames;
	String mibfileChooserCurrentDirectory;
	String logfileChooserCurrentDirectory;
    @FXML
    private BorderPane rootPane;
    @FXML
    private MenuBar menuBar;
    /**
     * Status label that each menu handler overwrites with a short tag naming the action.
     */
    @FXML
    private Label label;
    /**
     * Receives the SnmpViewer layout in initialize; mibTreeViewerContainer receives the tree
     * viewer layout.
     */
    @FXML
    private AnchorPane splitPaneBottom;
    @FXML
    private AnchorPane mibTreeViewerContainer;
    @FXML
    private Menu ivjFileMenu;
    @FXML
    private MenuItem mibMenu;
    @FXML
    private MenuItem ivjFileSaveAsMenu;
    @FXML
    private MenuItem ivjFileSaveMibTreeAsMenu;
    @FXML
    private MenuItem startProtocolMenuItem;
    @FXML
    private MenuItem stopProtocolMenuItem;
    @FXML
    private MenuItem exitMenuItem;
    @FXML
    private Menu editMenu;
    @FXML
    private MenuItem findMenuItem;
    @FXML
    private MenuItem snmpConfigMenuItem;
    @FXML
    private MenuItem protocolConfigMenuItem;
    @FXML
    private MenuItem snmpV3Configuration;
    @FXML
    private Menu ivjViewMenu;
    @FXML
    private MenuItem ivjViewDescribeMenu;
    @FXML
    private CheckMenuItem showMessagesMenuItem;
    @FXML
    private CheckMenuItem namespaceVisibleCheckBox;
    @FXML
    private MenuItem scriptMenuItem;
    @FXML
    private Menu helpMenu;
    @FXML
    private MenuItem aboutMenuItem;

    /**
     * Hands the current Mib to the manager before every showing, then packs, raises, repaints and
     * shows the Swing dialog.
     */
    @FXML
    protected void handleMibMenuAction(ActionEvent event) {
        label.setText("Mib Manager");
        mibManager.setMib(mib);
        mibManager.pack();
        mibManager.toFront();
        mibManager.repaint();
        mibManager.setVisible(true); 
    }

    /**
     * Goes through exit rather than System.exit, so settings are saved first.
     */
    @FXML
    protected void handleQuitAction(ActionEvent event) {
        label.setText("Q");
        exit(0);
    }

    @FXML
    protected void handleSaveAsMenuAction(ActionEvent event) {
        label.setText("saveAs");
        snmpViewer.getController().saveInformationToFileFx();
    }

    @FXML
    protected void handleSaveTreeMenuAction(ActionEvent event) {
        label.setText("saveTreeAs");
        ivjMibTreeViewer1.getController().saveMibTreeFx();
    }

    /**
     * Opens the capture file dialog; menus change only if a file is chosen.
     */
    @FXML
    protected void handleStartProtMenuAction(ActionEvent event) {
        label.setText("startProt");
        startProtocol();
    }

    @FXML
    protected void handleStopProtMenuAction(ActionEvent event) {
        label.setText("stopProt");
        stopProtocol();
    }

    @FXML
    protected void handleFindMenuAction(ActionEvent event) {
        label.setText("find");
        MibTreeViewer.showSearchDialog();
    }

    /**
     * Calling the getter is what shows the editor; the returned editor is not needed here.
     */
    @FXML
    protected void handleSnmpConfMenuAction(ActionEvent event) {
        label.setText("SNMPConfig");
        getSnmpConfigurationEntryEditor1();
    }

    /**
     * Fetches the viewer's protocol configuration, then starts its configuration through the same
     * controller.
     */
    @FXML
    protected void handleProtConfMenuAction(ActionEvent event) {
        label.setText("Protocol Config");
        snmpViewer.getController().getProtocolConfiguration();
        snmpViewer.getController().startProtocolConfiguration();
    }

    @FXML
    protected void handleSnmpV3ConfMenuAction(ActionEvent event) {
        label.setText("V3 User Config");
        getSnmpViewer().showSNMPv3Configuration();
    }

    @FXML
    protected void handleShowAttrMenuAction(ActionEvent event) {
        label.setText("show Attribut");
        ivjMibTreeViewer1.getController().showDescriptionOfSelectedMibAttribute();
    }

    /**
     * Forwards the check item's new selection state, so the message area follows the menu tick.
     */
    @FXML
    protected void handleShowMessMenuAction(ActionEvent event) {
        label.setText("show Messages");
        snmpViewer.getController().setMessageAreaDisplayed(showMessagesMenuItem.isSelected());
    }

    /**
     * Bound to a selection change rather than an action and does not update the label; it passes
     * the check state to the tree viewer.
     */
    @FXML
    protected void handleShowSpaceMenuSelectedChange(Event event) {
        ivjMibTreeViewer1.getController().setNamespaceVisible(namespaceVisibleCheckBox.isSelected());
    }

    /**
     * Only updates the label; no script action is attached here.
     */
    @FXML
    protected void handleScriptMenuAction(ActionEvent event) {
        label.setText("Script");
    }

    @FXML
    protected void handleAboutMenuAction(ActionEvent event) {
        label.setText("About");
        showAboutMenuDialog();
    }
    
  
	/**
	 * Runs in a fixed order: look and feel, viewers and MIB manager, pane contents, menus, stored
	 * settings, overrides, then parameters and finally the connection.
	 */
	public void initialize(URL url, ResourceBundle rb) {

		// Use the system look and feel
        try { 
        	// Matters because the MIB manager and the configuration editor are Swing windows; a
        	// failure only prints a message and startup continues.
        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
	    } catch (Exception e) {
            System.err.println(Utilities.getString("cantUseLnF") + e);
	    }
	    
	    ivjMibTreeViewer1 = new MibTreeViewer();
	    // The Mib comes from MibtreeviewerController, so the tree viewer and the components built
	    // below use the same object.
	    mib = MibtreeviewerController.getMib();

	    // Owned by a new JFrame that is never shown.
	    mibManager = new MibManagerHiVision (new JFrame(), false);
	    mibManager.setMib(mib);
		try {
			// A SocketException from creating the viewer is logged and rethrown unchecked, which
			// ends initialize and with it the FXML load.
			snmpViewer = new SnmpViewer(mib);
		} catch (SocketException ex) {
			Logger.getLogger(SnmpBrowserController.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException(ex);
		}

 		splitPaneBottom.getChildren().add(snmpViewer.getLayout());
 		mibTreeViewerContainer.getChildren().add(ivjMibTreeViewer1.getLayout());

	    // Uses the viewer's Mib, so protocol output is based on the same MIB data as the viewer.
	    protocolWriter = new ProtocolWriter(snmpViewer.getMib());
	    	    
	    // Set up the menus
	    ivjFileMenu.setAccelerator(KeyCombination.keyCombination("Alt+F"));
        ivjFileMenu.setText(Utilities.getString("file"));

        // The accelerator is the plain key l, without modifiers.
        mibMenu.setAccelerator(KeyCombination.keyCombination("l"));
        mibMenu.setText(Utilities.getString("manager"));

        ivjFileSaveAsMenu.setText(Utilities.getString("saveAs"));
        ivjFileSaveAsMenu.setAccelerator(KeyCombination.keyCombination("Ctrl+S"));

        ivjFileSaveMibTreeAsMenu.setText(Utilities.getString("saveTreeAs"));
        ivjFileSaveMibTreeAsMenu.setAccelerator(KeyCombination.keyCombination("Ctrl+M"));

        startProtocolMenuItem.setText(Utilities.getString("startProt"));
        stopProtocolMenuItem.setText(Utilities.getString("stopProt"));
        // Disabled because no capture stream exists yet; startProtocol and stopProtocol then keep
        // exactly one of the two items enabled.
        stopProtocolMenuItem.setDisable(true); // Initialisierung
        
        exitMenuItem.setAccelerator(KeyCombination.keyCombination("Ctrl+Q"));
        exitMenuItem.setText(Utilities.getString("quit"));
        
        editMenu.setAccelerator(KeyCombination.keyCombination("Alt+E"));
        editMenu.setText(Utilities.getString("edit"));

        findMenuItem.setText(Utilities.getString("find") + "...");
        findMenuItem.setAccelerator(KeyCombination.keyCombination("Ctrl+F"));
        
        snmpConfigMenuItem.setText(Utilities.getString("snmpConf"));
        snmpV3Configuration.setText(Utilities.getString("mgmtSNMPv3"));
        
        ivjViewMenu.setAccelerator(KeyCombination.keyCombination("Alt+V"));
        ivjViewMenu.setText(Utilities.getString("view"));

        ivjViewDescribeMenu.setText(Utilities.getString("showAttr"));

        showMessagesMenuItem.setText(Utilities.getString("showMess"));
        // Starts ticked; handleShowMessMenuAction forwards each later change to the viewer.
        showMessagesMenuItem.setSelected(true);
        
        namespaceVisibleCheckBox.setText(Utilities.getString("showSpace"));

        scriptMenuItem.setText(Utilities.getString("script"));
        
        helpMenu.setText(Utilities.getString("help"));

        aboutMenuItem.setText(Utilities.getString("about"));

		// noHelp is read only here, so a later setNoHelp call leaves the help menu as it is.
		if (noHelp) {
		    helpMenu.setVisible(false);
		}
 
	    // Read the properties file
		if (!ignoreIniFile) {
		    // A missing file or other I/O error is silent; any other failure, such as a
		    // non-numeric selected index, is shown in a dialog. In both cases readIniFile stops at
		    // the failing key, so later keys keep their defaults.
		    try {
		        readIniFile();
		    } catch (IOException e) {
		        // ignore I/O errors while reading the properties file
		    } catch (Exception e) {
                OptionPane.showInformationDialog(rootPane.getScene().getWindow(), Utilities.getString("cantLoadProp") + e, Utilities.getString("info"));
		    }
		}

       // Apply explicitly given values, they override the properties from the properties file
       if (initialSnmpConfig != null) {
          // Overrides run after the file so explicit values win; the whole initialSnmpConfig is
          // applied first and the single values then override parts of it.
          getSnmpViewer().getSnmpConfigurationEntry1().set(initialSnmpConfig);
       }
       if (getC != null) {
          getSnmpViewer().getSnmpConfigurationEntry1().setGetCommunity(getC);
       }
       if (setC != null) {
          getSnmpViewer().getSnmpConfigurationEntry1().setSetCommunity(setC);
       }
       if (retry != null) {
          getSnmpViewer().getSnmpConfigurationEntry1().setRetries(retry.intValue());
       }
       if (timeout != null) {
          getSnmpViewer().getSnmpConfigurationEntry1().setTimeOut(timeout.intValue());
       }
       if (portNo != null) {
          getSnmpViewer().getSnmpConfigurationEntry1().setPort(portNo.intValue());
       }
       
       // Fills the address list and loads MIBs before initConnection, the final step of
       // initialization.
       setupParameters();
       snmpViewer.getController().initConnection();
	}
	
	
	
	/**
	 * Applies the stored fields in three blocks with separate catches, so a failure with the
	 * addresses does not stop the directories or MIB loading. Example: entries 1 and 3 set,
	 * entries 2 and 4 null and index 1 gives two items, entry1 then entry3, and selects the
	 * second.
	 */
	private void setupParameters() {
		 try {
		    if (ipAddressEntry1 != null) {
		       getSnmpViewer().getController().getIpAddressComboBox().addItemAtEnd(ipAddressEntry1);
		    }
		    if (ipAddressEntry2 != null) {
			   getSnmpViewer().getController().getIpAddressComboBox().addItemAtEnd(ipAddressEntry2);
		    }
		    if (ipAddressEntry3 != null) {
			   getSnmpViewer().getController().getIpAddressComboBox().addItemAtEnd(ipAddressEntry3);
		    }
		    if (ipAddressEntry4 != null) {
			   getSnmpViewer().getController().getIpAddressComboBox().addItemAtEnd(ipAddressEntry4);
		    }
		    if (ipAddressSelectedIndex != -1) {
			   getSnmpViewer().getController().getIpAddressComboBox().setSelectedIndex(ipAddressSelectedIndex);
		    }
		 } catch (Exception e) {
		    // ignore Exceptions from ini-file reading
		 }

		 try {
		    if (mibfileChooserCurrentDirectory != null) {
		       mibManager.setCurrentDirectory(mibfileChooserCurrentDirectory);
		    }
		    if (logfileChooserCurrentDirectory != null) {
			   getSnmpViewer().getController().setLogFileDefaultDirectory(logfileChooserCurrentDirectory);
		    }
		 } catch (Exception e) {
		    // ignore Exceptions from ini-file reading
		 }

		 // showDefaultAttribute runs only if loadMibs succeeds; an exception from either is
		 // printed to stderr and startup goes on.
		 try {
			 loadMibs();
		     ivjMibTreeViewer1.getController().showDefaultAttribute();
		 } catch (Exception e) {
		    System.err.println(e.toString());
		 }
	}
	

    /**
     * Load the mib files to the mib manager
     */
    protected void loadMibs() throws Exception {
	   // Stored MIB file names take precedence; the directory list from SnmpBrowserFXAppl is used
	   // only when no names are stored. Example: "file:/a.mib;file:/b.my" has two tokens, so a
	   // two-element array is filled in order. Each token must be a full URL; a malformed one
	   // throws and loads nothing.
	   if (mibFileNames != null && !mibFileNames.isEmpty()) {
	      StringTokenizer st = new StringTokenizer(mibFileNames, ";");
	      URL[] urls = new URL[st.countTokens()];
	      int i = 0;
	      while (st.hasMoreTokens()) {
	         urls[i] = new java.net.URL(st.nextToken());
	         i++;
	      }
	      mibManager.loadMIBs(urls);
	   } else if (SnmpBrowserFXAppl.getMibDirectorys() != null && !SnmpBrowserFXAppl.getMibDirectorys().isEmpty()) {
		  loadMibFromDirectory(mib, SnmpBrowserFXAppl.getMibDirectorys());
	  }
	}



    /**
     * Load all mib files from the given directories
     * @param mib the universe of mibs
     * @param directorys directories separated by ;  
     */
	private void loadMibFromDirectory(Mib mib, String directorys) throws Exception {
		// Gathers the matching files of every directory into one list so the manager loads them in
		// a single call, directories in their given order.
		Vector<URL> fileList = new Vector<URL>();
		StringTokenizer st = new StringTokenizer(directorys, ";");
       while (st.hasMoreTokens()) {
       	  // Each semicolon-separated token is one directory; only regular files whose extension is
       	  // mib or my, in any case, pass the filter.
       	  fileList.addAll(Arrays.asList(MIBLoader.getURLsFromFiles(new File(st.nextToken()).listFiles(new MIBFilenameFilter()))));
       }
       mibManager.loadMIBs(fileList.toArray(new URL[]{}));
	}



    /**
     * This class implements a filename filter for mib filenames
     */
	private static class MIBFilenameFilter implements FilenameFilter {
		/**
		 * Rejects directories and names without a usable extension; the decision uses the name
		 * only, never the file's content.
		 */
		@Override
		public boolean accept(File dir, String name) {
			File f = new File(dir, name);
			if (f != null && f.isFile()) {
				String ext = getExtension(f);
				
				if (ext != null && (ext.equalsIgnoreCase("mib") || ext.equalsIgnoreCase("my"))) {
					return true;
				}
			}
			return false;
		}



        /**
         * Get the extension of a file.
         * @param f
         * @return The extension as string
         *
         */
        private String getExtension(File f) {
        	// Returns the text after the last dot: "RFC1213.mib" gives "mib", while ".mib" (dot
        	// first) and "a." (dot last) give null, so such names are rejected.
        	if (f != null) {
        		String filename = f.getName();
        		int i = filename.lastIndexOf('.');
        		if (i > 0 && i < filename.length() - 1) {
        			return filename.substring(i + 1);
        		}
        	}
        	return null;
        }

	}





	
    /**
     * Read the ini file to the application properties 
     * @throws        IOException      If an I/O Exception occurs.
     * @throws        Exception        If a value of the ini file can't be processed.
     */
    private void readIniFile() throws IOException, Exception {
       // Values go two ways: addresses, directories and MIB names into fields used later by
       // setupParameters, SNMP and protocol values straight into the viewer's configuration. Keys
       // absent from the file leave the current value unchanged.
       String value;
       Properties applicationProps = new Properties();
       SnmpViewer snmpViewer = getSnmpViewer();
       SnmpConfigurationEntry snmpConfiguration = snmpViewer.getSnmpConfigurationEntry1();
       // A missing file throws FileNotFoundException, an IOException that initialize ignores.
       FileInputStream in = new FileInputStream(getApplicationPropertyFileName());
   	   applicationProps.load(in);
   	   in.close();
    	    
	   // Save the properties to the global variables of the Application
	   ipAddressEntry1 = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY1());
	   ipAddressEntry2 = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY2());
	   ipAddressEntry3 = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY3());
	   ipAddressEntry4 = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY4());
	   // parseInt throws on a missing or non-numeric value, which ends the method before the
	   // default attribute and the SNMP values are read.
	   ipAddressSelectedIndex = Integer.parseInt(applicationProps.getProperty(SnmpBrowserFXAppl.getINI_IPADDRESS_SELECTEDINDEX()));
	   mibfileChooserCurrentDirectory = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_MIBFILECHOOSER_CURRENTDIRECTORY());
	   logfileChooserCurrentDirectory = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_LOGFILECHOOSER_CURRENTDIRECTORY());
	   mibFileNames = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_MIB_FILENAMES());
	   value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_DEFAULTATTRIBUTE());
	   // Stored on the tree viewer; setupParameters later displays it through
	   // showDefaultAttribute.
	   if (value != null) {
	      ivjMibTreeViewer1.getController().setDefaultAttribute(value);
	   }
	    
	   // Save the SNMP parameter
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_BASIC_TIMEOUT()); // set the timeout of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      // A non-numeric timeout, retry or port value throws here and ends reading at that key.
	      snmpConfiguration.setTimeOut(Integer.parseInt(value)); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_BASIC_RETRIES()); // set the retries of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setRetries(Integer.parseInt(value));
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_BASIC_PORTNO()); // set the port of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setPort(Integer.parseInt(value)); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_SNMP_VERSION()); // set the version of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      // The version goes to the viewer's configuration editor, not to the configuration entry.
	      snmpViewer.getSnmpConfigurationEntryEditor1().setVersion(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_GETCOMMUNITY()); // set the getCommunity of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setGetCommunity(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_SETCOMMUNITY()); // set the setCommunity of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setSetCommunity(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_V3USERNAME()); // set the username of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setUsername(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_V3AUTHENTICATIONTYPE()); // set the authentication type of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setAuthentication(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_V3AUTHENTICATIONPASSWORD()); // set the authentication password of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setAuthenticationPassword(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_V3PRIVACYTYPE()); // set the privacy type of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setPrivacy(value); 
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_AUTH_V3PRIVACYPASSWORD()); // set the privacy password of the snmp configuration
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpConfiguration.setPrivacyPassword(value); 
	   }
	   
	   // Save the protocol parameters
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_PROTOCOL_TYPE()); 
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      // Protocol values go to the viewer controller's protocol configuration, ports passed as
	      // strings.
	      snmpViewer.getController().getProtocolConfiguration().setProtocol(value);
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_HTTP_PORT());
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpViewer.getController().getProtocolConfiguration().setHttpPort(value);
	   }
	   try {
	       value = applicationProps.getProperty(SnmpBrowserFXAppl.getINI_HTTPS_PORT());
	   } catch (Exception e) {
	       value = null;
	   }
	   if (value != null) {
	      snmpViewer.getController().getProtocolConfiguration().setHttpsPort(value);
	   }
	   
	}



	/**
	 * Settings are saved even when noExit later keeps the JVM running; write errors are reported
	 * inside writeIniFile and do not stop this call.
	 */
	protected void exit(int exitCode) {
	 	   if (!ignoreIniFile) {
				writeIniFile();
	   	   }
	   	   systemExit(exitCode);
	}
	

	protected void systemExit(int exitCode) {
		// With noExit set, the call only hides the quit item and returns, leaving the application
		// running.
		if (noExit) {
		   exitMenuItem.setVisible(false);
		} else {
		    try {	
			    // If System.exit throws, for example a SecurityException when the exit is refused,
			    // the global Mib is cleared and the method returns.
			    System.exit(exitCode);
		    } catch (Exception ex) {
		        // exit refused: reset the mib attribute
		    	Mib.setMib(null);
		    }
		}
	}
	

	/**
	* Show the about dialog
	*
	*/
	private void showAboutMenuDialog() {
		JFrame aboutFrame = new JFrame();
		// Passes title and classpath resource pairs for the about text and the change log, with
		// the JavaFX window as owner.
		AboutDialog.showAboutDialog(rootPane.getScene().getWindow(), new String[][] {{"About", "/com/renvaza/network/snmp/components/about_raw.html"},
		                          {"ChangeLog", "/com/renvaza/network/snmp/components/changelog.html"}});
	    aboutFrame.dispose();
	}
	
	/**
	* Shows the configuration editor, creating it on first use, and returns it.
	*/
	public ConfigurationEditor getSnmpConfigurationEntryEditor1() {
			// Later calls skip creation and show the same instance again, positioned once relative
			// to a new, never-shown JFrame.
			if (ivjSnmpConfigurationEntryEditor1 == null) {
				ivjSnmpConfigurationEntryEditor1 = new ConfigurationEditor();
				JFrame newFrame = new JFrame();
				ivjSnmpConfigurationEntryEditor1.setLocationRelativeTo(newFrame);
			}
			ivjSnmpConfigurationEntryEditor1.setVisible(true);
			return ivjSnmpConfigurationEntryEditor1;
	}


	
	public SnmpViewer getSnmpViewer() {
		return snmpViewer;
	}
	

	/**
	 * One chooser is reused for every capture.
	 */
	private FileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new FileChooser();
		}
		return fileChooser;
	}
	


	/**
	 * Cancelling the dialog returns null and leaves menus and writer untouched. The file opens in
	 * append mode, so an existing file keeps its content and new protocol output is added after
	 * it; the menu items swap only after the writer is attached.
	 */
	private void startProtocol() {
		try {
		captureFile = getFileChooser().showOpenDialog(rootPane.getScene().getWindow());
		if (captureFile != null) {
        	captureOutputStream = new FileWriter(captureFile.getPath(),true);
			setCaptureStream(captureOutputStream);
   	   		startProtocolMenuItem.setDisable(true);
			stopProtocolMenuItem.setDisable(false);
		}
		} catch (IOException e){
			// InputOutputException 
        	OptionPane.showInformationDialog(rootPane.getScene().getWindow(),Utilities.getString("fileNotFound") + e,UIManager.getString("OptionPane.messageDialogTitle"));
	 	}
	}

	
	/**
	 * Closes the stream first, then passes null to the protocol writer so it no longer writes to
	 * the closed file, and swaps the menu items back. If close throws, the menus stay as they were
	 * and a dialog shows the error.
	 */
	private void stopProtocol() {
	   try {
	      captureOutputStream.close(); // close the capture stream
	      captureOutputStream = null; 

	      setCaptureStream(captureOutputStream);
	 	  startProtocolMenuItem.setDisable(false);
	   	  stopProtocolMenuItem.setDisable(true);
	   } catch (IOException e){ 
	  	  // InputOutputException
          OptionPane.showInformationDialog(rootPane.getScene().getWindow(),Utilities.getString("captStreamException") + e,UIManager.getString("OptionPane.messageDialogTitle"));
	   }
	}




	/**
	 * Passing null detaches the current writer, as stopProtocol does.
	 */
	void setCaptureStream(FileWriter writer) {
		protocolWriter.setWriter(writer);
	}
	

	/**
	 * @return Returns the ignoreIniFile.
	 */
	public boolean getIgnoreIniFile() {
	    return ignoreIniFile;
	}
	/**
	 * @param value The ignoreIniFile to set.
	 */
	public void setIgnoreIniFile(boolean value) {
	   // Read in initialize and again in exit, so setting it after initialize still suppresses the
	   // write on exit.
	   ignoreIniFile = value;
	}



	/**
	 * Write relevant values of the  application to the local user property file
	 *
	 */
	private void writeIniFile() {
       // Takes every value from the live state of the viewers, the manager and the configuration
       // and stores it in the property file, replacing its previous content. The four address
       // entries come from combo positions 0 to 3.
       Properties applicationProps = new Properties();
       SnmpViewer snmpViewer = getSnmpViewer();
       IncrementComboBox snmpIpAddressComboBox = snmpViewer.getController().getIpAddressComboBox();
       SnmpConfigurationEntry snmpConfiguration = snmpViewer.getSnmpConfigurationEntry1();
       try {
		   // The getters all run while the array is built, so an exception from any of them ends
		   // the whole write and is reported by the catch below.
		   String[][] entries = new String[][]
		    {
				  {SnmpBrowserFXAppl.getINI_MIB_FILENAMES(),                  getMibFileNames(";")},
		          {SnmpBrowserFXAppl.getINI_LOGFILECHOOSER_CURRENTDIRECTORY(), getSnmpViewer().getController().getLogFileDefaultDirectory()},
		          {SnmpBrowserFXAppl.getINI_MIBFILECHOOSER_CURRENTDIRECTORY(), mibManager.getCurrentDirectory()},
		          {SnmpBrowserFXAppl.getINI_IPADDRESS_SELECTEDINDEX(),     Integer.toString(getSnmpViewer().getController().getIpAddressComboBox().getSelectionModel().getSelectedIndex())},
		          {SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY1(),            snmpIpAddressComboBox.getStringAt(0)},
		          {SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY2(),            snmpIpAddressComboBox.getStringAt(1)},
		          {SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY3(),            snmpIpAddressComboBox.getStringAt(2)},
		          {SnmpBrowserFXAppl.getINI_IPADDRESS_ENTRY4(),            snmpIpAddressComboBox.getStringAt(3)},
		          {SnmpBrowserFXAppl.getINI_DEFAULTATTRIBUTE(),            ivjMibTreeViewer1.getController().getDefaultAttribute().toString()},
		          {SnmpBrowserFXAppl.getINI_BASIC_TIMEOUT(),               Integer.toString(snmpConfiguration.getTimeOut())}, 
		          {SnmpBrowserFXAppl.getINI_BASIC_RETRIES(),               Integer.toString(snmpConfiguration.getRetries())},
		          {SnmpBrowserFXAppl.getINI_BASIC_PORTNO(),                Integer.toString(snmpConfiguration.getPort())},
		          {SnmpBrowserFXAppl.getINI_SNMP_VERSION(),                snmpConfiguration.getVersion()},
		          {SnmpBrowserFXAppl.getINI_AUTH_SETCOMMUNITY(),           snmpConfiguration.getSetCommunity()}, 
		          {SnmpBrowserFXAppl.getINI_AUTH_GETCOMMUNITY(),           snmpConfiguration.getGetCommunity()}, 
		          {SnmpBrowserFXAppl.getINI_AUTH_V3USERNAME(),             snmpConfiguration.getUsername()},
		          {SnmpBrowserFXAppl.getINI_AUTH_V3AUTHENTICATIONTYPE(),   snmpConfiguration.getAuthentication()},
		          {SnmpBrowserFXAppl.getINI_AUTH_V3AUTHENTICATIONPASSWORD(), snmpConfiguration.getAuthenticationPassword()}, 
		          {SnmpBrowserFXAppl.getINI_AUTH_V3PRIVACYTYPE(),          snmpConfiguration.getPrivacy()},
		          {SnmpBrowserFXAppl.getINI_AUTH_V3PRIVACYPASSWORD(),      snmpConfiguration.getPrivacyPassword()},
		          {SnmpBrowserFXAppl.getINI_PROTOCOL_TYPE(),               snmpViewer.getController().getProtocolConfiguration().getProtocol()},
		          {SnmpBrowserFXAppl.getINI_HTTP_PORT(),                   Integer.toString(snmpViewer.getController().getProtocolConfiguration().getHttpPort())},
		          {SnmpBrowserFXAppl.getINI_HTTPS_PORT(),                  Integer.toString(snmpViewer.getController().getProtocolConfiguration().getHttpsPort())}
		    };
		    // Save the properties from the global variables of the class
			for (int i = 0; i < entries.length; i++) {
				// Properties is a Hashtable and does not accept null values, so unset values are
				// left out; on the next read their keys are absent and the defaults remain.
				if (entries[i][1] != null) {
		    	   applicationProps.put(entries[i][0], entries[i][1]);
		        }
            }
			// The directory is created before the file is opened, so the first save also works
			// when the folder does not exist yet.
			FileOutputStream out = openApplicationPropertyFile();
		   	applicationProps.store(out, "");
		    out.close();
	     } catch (Exception e) {
	        // Errors are shown and printed but not rethrown, so exit goes on to systemExit.
	        OptionPane.showInformationDialog(rootPane.getScene().getWindow(), Utilities.getString("propWriteException") + e, Utilities.getString("error"));
	        e.printStackTrace();
	     }
	}
	


	private FileOutputStream openApplicationPropertyFile() throws FileNotFoundException {
    	// mkdirs just returns false when the directory already exists, so calling it on every save
    	// is harmless.
    	new File(getApplicationPropertyAbsolutePath()).mkdirs();
    	return new FileOutputStream(getApplicationPropertyFileName());
	}



	private String getApplicationPropertyFileName() {
		// With user.home /home/u and separator /, the result is /home/u/.snmpbrowserfx/ followed
		// by PROPERTY_FILENAME; readIniFile and openApplicationPropertyFile both use this path.
		return getApplicationPropertyAbsolutePath() + SnmpBrowserFXAppl.getFILE_SEP() + SnmpBrowserFXAppl.getPROPERTY_FILENAME();
	}



    /**
     * Return the absolute path of the application property file
     * @return String The path as a string without file separator at the end
     *
     */
    private String getApplicationPropertyAbsolutePath() {
        return System.getProperty("user.home") + SnmpBrowserFXAppl.getFILE_SEP() + ".snmpbrowserfx";
    }
    
    
    
    /**
     * @return Returns a string of mib file names. The filenames are separated by <code>separator</code>
     */
     private String getMibFileNames(String separator) {
       // Joins the URL of each loaded MIB with the separator only between items: MIBs a and b give
       // "a;b", and no MIBs give "", which loadMibs treats as no stored names and then falls back
       // to the directories.
       String mibFileNames = "";
       Iterator it = mibManager.getMibListIterator();
       while (it.hasNext()) {
          mibFileNames += ((MibManagerHiVision.MIBFiles)it.next()).getURL();
          if (it.hasNext()) {
          	mibFileNames	+= separator;
          }
       }
       return mibFileNames;
    }
	
	
    /**
     * @return Returns the noExit.
     */
    public boolean getNoExit() {
       return noExit;
    }
    
    /**
     * @param value The no exit flag to set.
     */
    public void setNoExit(boolean value) {
       // Read only in systemExit, so it can be changed at any time before quitting.
       noExit = value;
    }
    
    
    /**
     * @return Returns the noHelp.
     */
    public boolean getNoHelp() {
        return noHelp;
    }

    /**
     * @param value The noHelp to set.
     */
    public void setNoHelp(boolean value) {
    	// Takes effect only if called before initialize.
    	noHelp = value;
    }
    
    /**
     * These setters fill fields used by setupParameters during initialize; readIniFile overwrites
     * them unless the file is skipped or reading stops earlier.
     */
    public void setIpAddressEntry1(String ipAddressEntry1) {
    	this.ipAddressEntry1 = ipAddressEntry1;
    }

    public void setIpAddressEntry2(String ipAddressEntry2) {
    	this.ipAddressEntry2 = ipAddressEntry2;
    }

    public void setIpAddressEntry4(String ipAddressEntry4) {
    	this.ipAddressEntry4 = ipAddressEntry4;
    }

    /**
     * Pass -1 to leave the combo box selection unchanged.
     */
    public void setIpAddressSelectedIndex(int ipAddressSelectedIndex) {
    	this.ipAddressSelectedIndex = ipAddressSelectedIndex;
    }

    /**
     * Needs semicolon-separated URLs; a non-empty value makes loadMibs ignore the directory list.
     */
    public void setMibFileNames(String mibFileNames) {
    	this.mibFileNames = mibFileNames;
    }

    public void setMibfileChooserCurrentDirectory(String mibfileChooserCurrentDirectory) {
    	this.mibfileChooserCurrentDirectory = mibfileChooserCurrentDirectory;
    }

    public void setLogfileChooserCurrentDirectory(String logfileChooserCurrentDirectory) {
    	this.logfileChooserCurrentDirectory = logfileChooserCurrentDirectory;
    }

}
