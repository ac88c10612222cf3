package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.JEndlessProgressPanel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Panel that asks whether to write new SNMP access data to a device and, on Yes, writes it and
 * optionally saves the device configuration.
 */
public class DialogAgentSnmpConfig extends IHVPanel
{


	private BeanSeparator beanSeparator1;
	private BeanSeparator beanSeparator2;
	private BeanSeparator beanSeparator3;
	private JCheckBox checkBoxSaveConfig;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel labelBlanks;
	private JLabel labelFill;
	private JLabel labelInfo;
	private JLabel labelInfoText;
	private JLabel labelSnmpConfig;
	private JEndlessProgressPanel progressPanel;


	/**
	 * Set by displayValues and read by the write thread.
	 */
	private int guiContainer;
	private Thread readWriteThread;
	private DeviceCredentials oldDeviceCredentials = null;
	private DeviceCredentials deviceCredentials = null;
	private String snmpVersion = "";
	private boolean saveConfigAfterWrite = true;
	
	
	public DialogAgentSnmpConfig( final IhvDialogContext icontext )
	{
		super(icontext);
		
		initComponents();
	}
	
	
	/**
	 * Open DialogAgentSnmpConfig as dialog
	 * @param owner Owner of the dialog
	 * @param guiContainer guiContainer for snmp actions
	 * @param snmpVersion "1" for SNMPv1, otherwise SNMPv3
	 * @param oldDeviceCredentials Credentials of the current connection
	 * @param newDeviceCredentials Credentials to be set on agent
	 * @param context Dialog context
	 */
	public static void openDialog( final Dialog owner, final int guiContainer, final String snmpVersion,
		DeviceCredentials oldDeviceCredentials, DeviceCredentials newDeviceCredentials, IhvDialogContext context )
	{
		/**
		 * Create DialogAgentSnmpConfig-UI
		 */
		DialogAgentSnmpConfig dlg = new DialogAgentSnmpConfig( context );


		/**
		 * Embed data-config-panel into common Ok-Cancel dialog
		 */
		OkCancelDialog okCancelDialog = new IhvOkCancelDialog( owner, dlg, context, true );
		okCancelDialog.setTitle( "SNMP_CONFIGURATION" );
		Translator.instance().localizeComponent( okCancelDialog );
		// Values are filled in before pack so the computed size fits the credential text.
		dlg.displayValues( guiContainer, snmpVersion, oldDeviceCredentials, newDeviceCredentials );
		// The dialog's confirm and cancel buttons read Yes and No.
		okCancelDialog.setOkButtonText(Translator.instance().getTranslation("YES"));
		okCancelDialog.setCancelButtonText(Translator.instance().getTranslation("NO"));
		okCancelDialog.pack();
		okCancelDialog.centerToOwner();
		okCancelDialog.setVisible( true );
	}


	private void initComponents() 
	{
		beanSeparator1 = new BeanSeparator();
		jLabel1 = new JLabel();
		labelInfoText = new JLabel();
		jLabel2 = new JLabel();
		labelSnmpConfig = new JLabel();
		beanSeparator2 = new BeanSeparator();
		checkBoxSaveConfig = new JCheckBox();
		beanSeparator3 = new BeanSeparator();
		labelInfo = new JLabel();
		progressPanel = new JEndlessProgressPanel();
		labelBlanks = new JLabel();
		labelFill = new JLabel();

		//======== this ========
		setLayout(new GridBagLayout());

		//---- beanSeparator1 ----
		beanSeparator1.setText("SNMP_CONFIGURATION");
		add(beanSeparator1, new GridBagConstraints(0, 0, 6, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- jLabel1 ----
		jLabel1.setText("INFO:");
		add(jLabel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_END, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- labelInfoText ----
		labelInfoText.setText("InfoText");
		add(labelInfoText, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- jLabel2 ----
		jLabel2.setText("CONFIGURATION:");
		add(jLabel2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_END, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- labelSnmpConfig ----
		labelSnmpConfig.setText("SnmpContig");
		add(labelSnmpConfig, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- beanSeparator2 ----
		beanSeparator2.setText("ON_SUCCESS");
		add(beanSeparator2, new GridBagConstraints(0, 3, 6, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(15, 5, 5, 5), 0, 0));

		//---- checkBoxSaveConfig ----
		checkBoxSaveConfig.setText("SAVE_CONFIG_ON_DEVICE");
		add(checkBoxSaveConfig, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- beanSeparator3 ----
		beanSeparator3.setText("ACTION");
		add(beanSeparator3, new GridBagConstraints(0, 5, 6, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(15, 5, 5, 5), 0, 0));

		//---- labelInfo ----
		labelInfo.setText("Infolabel");
		add(labelInfo, new GridBagConstraints(2, 6, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));
		add(progressPanel, new GridBagConstraints(2, 7, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- labelBlanks ----
		labelBlanks.setText("    ");
		// The blank text gives column 0 a fixed width that indents the rows beneath the
		// separators.
		add(labelBlanks, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- labelFill ----
		labelFill.setPreferredSize(new Dimension(20, 0));
		// This cell carries the only nonzero weights, so it takes all spare space and keeps the
		// other cells packed to the top left.
		add(labelFill, new GridBagConstraints(5, 8, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
	}




	/**
	 * Write new configuration to device in a background thread
	 * @param okPressed not evaluated
	 * @return always false, so the dialog stays open
	 */
	@Override
    public boolean messageOK( final boolean okPressed )
	{
		// A write already in progress makes further OK presses no-ops; only one write thread runs
		// at a time and the dialog stays open.
		if ((readWriteThread != null) && (readWriteThread.isAlive()))
		{
			return false;
		}

		setInfoLabel("");
		final Cursor oldCursor = getCursor();
		final boolean saveConfig = checkBoxSaveConfig.isSelected();

		// The device calls run on a separate named thread so messageOK returns at once and the
		// dialog keeps repainting during the write.
		readWriteThread = new Thread( new Runnable()
		{
			@Override
            public void run()
			{
				String message, title;

				/// Get project from ProjectCache
				RemoteProject project = ProjectCache.instance().getRemoteProject();

				// New mouse pointer (the long-lasting hour-glass...)
				// The previous cursor is kept so every exit path below can restore it.
				setCursorOnEdt( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				// Block buttons and show status
				enableDialog( false );

				// Now set new SNMP access data
				boolean success;
				setInfoLabel( "SET_VALUES_ON_DEVICE" );
				title = Translator.instance().getTranslation( "SET_VALUES_ON_DEVICE" );
				// Only the exact string "1" takes the SNMPv1 path; any other value, including the
				// initial empty string, takes the SNMPv3 path. A null version would throw here.
				if( snmpVersion.equals("1") )
				{
					// Set community strings on agent
					success = project.setSnmpV1Config( guiContainer,
						deviceCredentials.getGetCommunity().getPassword(), deviceCredentials.getSetCommunity().getPassword() );
				}
				else
				{
					// Set user data on agent
					success = project.changeSnmpV3Access( guiContainer,
						oldDeviceCredentials.getUsername(),
						oldDeviceCredentials.getAuthenticationPassword().getPassword(),
						oldDeviceCredentials.getPrivacyPassword().getPassword(),
						deviceCredentials.getUsername(),
						deviceCredentials.getAuthentication(),
						deviceCredentials.getAuthenticationPassword().getPassword(),
						deviceCredentials.getPrivacy(),
						deviceCredentials.getPrivacyPassword().getPassword() );
				}


				// Report failure
				if( !success )
				{
					// A failed set stops here: saving is attempted only after the new access data
					// was accepted, and controls and cursor are restored before returning.
					message = Translator.instance().getTranslation( "SET_VALUES_ON_DEVICE_FAILED" );
					showMessage( JOptionPane.INFORMATION_MESSAGE, title, message );
					enableDialog( true );
					setCursorOnEdt( oldCursor );
					return;
				}

				// Store values if desired
				if( saveConfig )
				{
					// The checkbox is read when OK starts the write, not when the dialog opens, so
					// the user's latest choice applies.
					setInfoLabel( "SAVE_CONFIG_ON_DEVICE" );
					if( !project.saveConfigOnDevice(guiContainer) )
					{
						// Report failure
						title = Translator.instance().getTranslation( "SAVE_CONFIG_ON_DEVICE" );
						message = Translator.instance().getTranslation( "SAVE_CONFIG_ON_DEVICE_FAILED" );
						showMessage( JOptionPane.INFORMATION_MESSAGE, title, message );
						enableDialog( true );
						setCursorOnEdt( oldCursor );
						return;
					}
				}


				// Enable and unlock dialog
				setInfoLabel( "" );
				enableDialog( true );

				// Old mouse pointer
				setCursorOnEdt( oldCursor );
			}
		}, "SnmpConfig-WriteThread" );

		readWriteThread.start();

		// Always return false to prevent dialog from closing!
		return false;

	}


	/**
	 * Enables dialog elements and display values/strings
	 * @param guiContainer guiContainer for snmp actions
	 * @param snmpVersion SNMP version as String ("1" for SNMPv1, otherwise SNMPv3)
	 * @param oldDeviceCredentials Credentials of the current connection
	 * @param deviceCredentials Credentials to be set on agent
	 * @return Dialog elements could be enabled
	 */
	private boolean displayValues( int guiContainer, String snmpVersion, DeviceCredentials oldDeviceCredentials, DeviceCredentials deviceCredentials )
	{
		/// Save device, credentials and snmp version for later use
		this.guiContainer = guiContainer;
		// These fields are replaced even when the check below returns false, so a running write
		// thread may see the new values for reads it has not reached yet.
		this.oldDeviceCredentials = oldDeviceCredentials;
		this.snmpVersion = snmpVersion;
		this.deviceCredentials = deviceCredentials;

		// Thread running? --> If set action still running, dont allow action
		if ((readWriteThread != null) && (readWriteThread.isAlive()))
		{
			return false;
		}

		// Construct and display info-text
		String text;
		if( snmpVersion.equals("1") )
		{
			// For example, version "1" yields "SNMP V1 " followed by the v1 access parameters.
			text = "SNMP V" + snmpVersion + " " + deviceCredentials.getSnmpV1AccessParams( false );
		}
		else
		{
			text = "SNMP V" + snmpVersion + " " + deviceCredentials.getSnmpV3AccessParams( false );
		}
		labelSnmpConfig.setText( text );

		// Dialog controls are enabled
		setInfoLabel( "" );
		enableDialog( true );
		// saveConfigAfterWrite is never reassigned in this class, so the checkbox always starts
		// checked.
		checkBoxSaveConfig.setSelected( saveConfigAfterWrite );
		return true;
	}


	/**
	 * Shows text in label above thread info (translate, then show)
	 * @param text Text (id) to display
	 */
	private void setInfoLabel( final String text )
	{
		if( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable() { @Override public void run() { setInfoLabel( text ); } } );
			return;
		}
		labelInfo.setText( Translator.instance().getTranslation( text ) );
	}


	/**
	 * Sets the cursor of this panel on the event thread
	 * @param cursor Cursor to set
	 */
	private void setCursorOnEdt( final Cursor cursor )
	{
		SwingUtilities.invokeLater( new Runnable() { @Override public void run() { DialogAgentSnmpConfig.this.setCursor( cursor ); } } );
	}


	/**
	 * Show message in a JOptionPane::showMessageDialog
	 * @param type PLAIN_MESSAGE, INFORMATION_MESSAGE, ERROR_MESSAGE ...see JOptionPane class
	 * @param title Title of message
	 * @param message Message text
	 */
	private void showMessage( final int type, final String title, final String message )
	{
		if( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable() { @Override public void run() { showMessage( type, title, message ); } } );
			return;
		}
		IHVOptionPane.showMessageDialog( this, message, title, type );
	}

	
	/**
	 * Enables or disables dialog controls (enabled state and progress bar)
	 * @param enable Enable if true otherwise disable
	 */
	private void enableDialog( final boolean enable )
	{
		if( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable() { @Override public void run() { enableDialog( enable ); } } );
			return;
		}
		/// Enable or disable checkbox
		checkBoxSaveConfig.setEnabled( enable );

		/// Enable or disable progress bar (and loading info label)
		if( enable )
		{
			// Enabled state hides the progress panel, the ACTION separator and the status label;
			// disabled state shows them while a write runs.
			progressPanel.stop();
			progressPanel.setVisible( false );
			beanSeparator3.setVisible(false);
			labelInfo.setVisible( false );
		}
		else
		{
			progressPanel.start();
			progressPanel.setVisible( true );
			beanSeparator3.setVisible(true);
			labelInfo.setVisible( true );
		}
	}

}
