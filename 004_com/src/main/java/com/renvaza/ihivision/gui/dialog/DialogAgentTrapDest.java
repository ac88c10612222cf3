/*
 * A Swing panel, shown inside an OK/Cancel dialog, that turns sending of traps from one device (a
 * GUI container) to a chosen management IP address on or off. openDialog builds the panel and
 * calls displayValues, which looks up the management addresses on a background thread. Back on the
 * event thread it fills the combo and starts a read worker, which asks the remote project whether
 * the selected address is already a trap destination and ticks the checkbox to match. Choosing
 * another address runs the query again. On OK, messageOK starts a write worker that sets or
 * removes the destination, optionally saves the configuration on the device, and closes the dialog
 * only on success. The read and write workers share the readWriteThread field and the timeout
 * flag.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.StringData;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestCommand;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogAgentTrapDest extends IHVPanel
{
	/**
	 * Container id used by every remote call; -1 means no device. displayValues stores it before
	 * any worker starts.
	 */
	private int guiContainer = -1;
	/**
	 * Holds whichever read or write worker was started last; messageOK and displayValues do
	 * nothing further while it is alive.
	 */
	private Thread readWriteThread;
	private boolean writable = true;
	/**
	 * When false, combo action events start no query. displayIpAddList clears it while it replaces
	 * the model, so the selection events fired by that replacement are ignored.
	 */
	private boolean trapDestCB = false;
	/**
	 * True only when the management address list exists and its first entry is non-empty; both the
	 * read query and the write depend on it.
	 */
	private boolean trapDestAvailable = false;
	/**
	 * Filled on the event thread by the read worker and then passed to the IsTrapDest query.
	 */
	private String trapDestIpAddr = null;
	/**
	 * Whether the container supports saving its configuration; it caps the enabling of the save
	 * checkbox in displayValues and enableDialog.
	 */
	private boolean saveConfigAfterWrite = true;
	private Thread mgmtIpAddrsLookupThread;
	/**
	 * Set by the read worker when the query returns null and reset when the next read starts.
	 * While set, messageOK refuses OK and enableDialog shows a red TIMEOUT notice.
	 */
	private boolean timeout = false;

    /** Creates new form DialogAgentTrapDest */
    public DialogAgentTrapDest(IhvDialogContext context)
    {
        super(context);
        initComponents();
    }

    /**
     * Add trap destination panel to dialog and display values of the given gui container.
     *
     * @param parent Parent gui element
     */
    public static void openDialog(Window parent, int guiContainer, IhvDialogContext context)
    {
        DialogAgentTrapDest panel = new DialogAgentTrapDest(context);
        // The dialog gets its own context built from the caller's context with the flag true, and
        // its write button is shown.
        OkCancelDialog dlg = new IhvOkCancelDialog(parent, panel, new IhvDialogContext(context, true), true);
        dlg.setShowWriteButton(true, true);

        String temp = "";

        // The title gets an address prefix only for a real container; for -1 it is just the
        // translated TRAP_CONFIGURATION text.
        if ( guiContainer != -1 )
		{
        	temp = ProjectCache.instance().getRemoteProject().getIpAddr( guiContainer ) + ": ";
		}

        temp = temp + Translator.instance().getTranslation( "TRAP_CONFIGURATION" );

        // Texts set in initComponents, such as SEND_TRAPS, are translation keys, and they are
        // localized here on the whole dialog.
        Translator.instance().localizeComponent( dlg );
        // Returns at once for -1, leaving the combo unfilled; otherwise the address lookup runs in
        // the background, so the dialog can appear before the combo is filled.
        panel.displayValues( guiContainer );

        dlg.setTitle( temp );
        dlg.setSize( 600, 400 );
        dlg.centerToOwner();
        dlg.setVisible( true );
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        jLabel5 = new javax.swing.JLabel();
        checkBoxSendTraps = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        comboBoxTrapDest = new javax.swing.JComboBox();
        beanSeparator2 = new com.renvaza.common.components.beans.BeanSeparator();
        checkBoxSaveConfig = new javax.swing.JCheckBox();
        beanSeparator3 = new com.renvaza.common.components.beans.BeanSeparator();
        labelInfo = new javax.swing.JLabel();
        progressPanel = new com.renvaza.common.components.beans.JEndlessProgressPanel();
        labelBlanks = new javax.swing.JLabel();
        labelFill = new javax.swing.JLabel();

        // Six-column grid: row 1 holds the device label, send checkbox, address label and combo;
        // row 3 the save checkbox; rows 4 to 6 the action separator, info label and progress
        // panel, which enableDialog shows only while busy.
        setLayout(new java.awt.GridBagLayout());

        beanSeparator1.setText("TRAP_CONFIGURATION");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        jLabel5.setText("DEVICE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        checkBoxSendTraps.setText("SEND_TRAPS");
        checkBoxSendTraps.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxSendTrapsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(checkBoxSendTraps, gridBagConstraints);

        jLabel2.setText("TO_IP_ADDR:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        // JComboBox also fires action events when its selection is changed in code, which is why
        // the handler checks trapDestCB.
        comboBoxTrapDest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxTrapDestActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 5);
        add(comboBoxTrapDest, gridBagConstraints);

        beanSeparator2.setText("ON_SUCCESS");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        checkBoxSaveConfig.setText("SAVE_CONFIG_ON_DEVICE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(checkBoxSaveConfig, gridBagConstraints);

        beanSeparator3.setText("ACTION");
        beanSeparator3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        labelInfo.setText("Infolabel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelInfo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(progressPanel, gridBagConstraints);

        labelBlanks.setText("    ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        add(labelBlanks, gridBagConstraints);

        labelFill.setPreferredSize(new java.awt.Dimension(20, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The only component with weights, so it takes all spare space and keeps the other rows
        // packed toward the top.
        add(labelFill, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

	private void beanSeparator3ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_beanSeparator3ActionPerformed
	{//GEN-HEADEREND:event_beanSeparator3ActionPerformed
	}//GEN-LAST:event_beanSeparator3ActionPerformed

	private void comboBoxTrapDestActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_comboBoxTrapDestActionPerformed
	{//GEN-HEADEREND:event_comboBoxTrapDestActionPerformed

		// Once the list has been filled, every selection change queries the device again for the
		// newly chosen address.
		if ( trapDestCB == true )
		{
		    startActionIsTrapDest();
		}
	}//GEN-LAST:event_comboBoxTrapDestActionPerformed

	private void checkBoxSendTrapsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_checkBoxSendTrapsActionPerformed
	{//GEN-HEADEREND:event_checkBoxSendTrapsActionPerformed

		sensitiveSendTraps();
	}//GEN-LAST:event_checkBoxSendTrapsActionPerformed

	private void sensitiveSendTraps()
	{
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    public com.renvaza.common.components.beans.BeanSeparator beanSeparator2;
    public com.renvaza.common.components.beans.BeanSeparator beanSeparator3;
    public javax.swing.JCheckBox checkBoxSaveConfig;
    public javax.swing.JCheckBox checkBoxSendTraps;
    public javax.swing.JComboBox comboBoxTrapDest;
    public javax.swing.JLabel jLabel2;
    public javax.swing.JLabel jLabel5;
    public javax.swing.JLabel labelBlanks;
    public javax.swing.JLabel labelFill;
    public javax.swing.JLabel labelInfo;
    public com.renvaza.common.components.beans.JEndlessProgressPanel progressPanel;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean messageOK( boolean cancel )
    {
		// While a worker runs, the call returns false and neither writes nor cancels.
		if (( readWriteThread != null ) && ( readWriteThread.isAlive() == true ))
		{
			return false;
		}

		if (( mgmtIpAddrsLookupThread != null ) && ( mgmtIpAddrsLookupThread.isAlive() == true ))
		{
			// The lookup thread checks isInterrupted after its blocking lookup, so interrupting it
			// here keeps it from refilling the combo afterwards.
			mgmtIpAddrsLookupThread.interrupt();
		}

        // With no usable address there is nothing to write, so the call returns true at once.
        if ( trapDestAvailable == false )
		{
			return true;
		}

        // After a read timeout the state of the device is unknown, so OK does nothing and returns
        // false.
        if ( timeout == true )
        {
        	return false;
        }

        // Runs on the event thread before any worker starts, clearing any earlier status text.
        setInfoLabel( "" );

        final boolean write = !cancel;

        // Cancel returns false here, before any worker is created.
        if ( cancel == true )
        {
        	return false;
        }

        if ( write == true )
        {
        	// Write values and exit
    	    readWriteThread = new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                	// Read before the wait cursor is posted, so the cursor captured is the one in
                	// use before the write started.
                	final Cursor oldCursor = getCursor();

                	SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
						public void run()
                        {
                            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
                            enableDialog( false, writable );
                            // Set after enableDialog(false, ...), because enableDialog clears the
                            // label text when no timeout is active; in the opposite order the
                            // status would vanish.
                            setInfoLabel( "SET_VALUES_ON_DEVICE" );
                        }
                    });

            	    final String headline = Translator.instance().getTranslation( "SET_VALUES_ON_DEVICE" );
            		ActionRetValsTrapDest retVals = null;
            		ActionParamsTrapDest params = null;
            		ActionParamsTrapDestCommand command = null;

            		// A ticked checkbox sends SetTrapDest for the selected address; an unticked
            		// one sends RemoveTrapDest for that same address.
            		if ( checkBoxSendTraps.isSelected() == true )
					{
            			command = ActionParamsTrapDestCommand.SetTrapDest;
					}
            		else
            		{
            			command = ActionParamsTrapDestCommand.RemoveTrapDest;
            		}

            		String ipAddr = (String) comboBoxTrapDest.getSelectedItem();
            	    // The third argument is the short product name read from the OEM properties;
            	    // the read query passes an empty string there instead.
            	    params = new ActionParamsTrapDest( command, ipAddr,  IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty ( "OEM_IHV_PRODUCT_NAME_SHORT" ));

            	    retVals = ProjectCache.instance().getRemoteProject().actionTrapDest( guiContainer, params );
            	    // A null result is reported as a timeout, and success == false as a failed
            	    // set; both leave the dialog open so the user can retry.
            	    if ( retVals == null )
					{
						SwingUtilities.invokeLater( new Runnable()
						{
								@Override
						    public void run()
						    {
								showMessage( JOptionPane.INFORMATION_MESSAGE, headline, Translator.instance().getTranslation( "TIMEOUT" ));
								enableDialog( true, writable );
								setCursor( oldCursor );
						    }
								} );

						return;
					}
            	    else if ( retVals.success == false )
					{
						SwingUtilities.invokeLater( new Runnable()
						{
							@Override
							public void run()
							{
								showMessage( JOptionPane.INFORMATION_MESSAGE, headline, Translator.instance().getTranslation( "SET_VALUES_ON_DEVICE_FAILED" ));
								enableDialog( true, writable );
								setCursor( oldCursor );
							}
						} );
						return;
					}

                	// Next step: Save config on device
            	    if ( checkBoxSaveConfig.isSelected() == true )
            	    {
                		SwingUtilities.invokeLater(new Runnable()
	                    {
	                            @Override
								public void run()
	                            {
	                        setInfoLabel( "SAVE_CONFIG_ON_DEVICE" );
	                            }
	                    });

                		boolean success;
                		// A blocking remote call, made on this worker rather than the event
                		// thread.
                		success = ProjectCache.instance().getRemoteProject().saveConfigOnDevice( guiContainer );

                		if ( success == false )
					    {
                    		SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
								public void run()
                                {
                                    String temp;
                                    temp = Translator.instance().getTranslation( "SAVE_CONFIG_ON_DEVICE" );

                                    String temp2 = Translator.instance().getTranslation( "SAVE_CONFIG_ON_DEVICE_FAILED" );
                                    showMessage( JOptionPane.INFORMATION_MESSAGE, temp, temp2);
                                    enableDialog( true, writable );
                                    setCursor( oldCursor );
                                }
                            });
    					    return;
					    }
				    }

                	// Close and exit
            		finishedWrite( oldCursor );
                }

                // The only path that closes the dialog: it clears the status, re-enables the
                // controls, restores the cursor and then calls closeDialog(false).
                private void finishedWrite( final Cursor oldCursor )
                {
                	SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
						public void run()
                        {
                        	setInfoLabel( "" );
                            enableDialog( true, writable );
                            setCursor( oldCursor );
                            getDialog().closeDialog( false );
                        }
                    });
                }

            }, "TrapDest-WriteThread" );

    	    // Replaces the field, so the alive checks in messageOK and displayValues now guard
    	    // this write.
    	    readWriteThread.start();
        }

        // The write path also returns false; the worker closes the dialog itself once the write
        // and the optional save succeed.
        return false;
    }

    /**
     * Fills the combo from the management address table in the user preferences. It is called on
     * the event thread from the lookup thread's invokeLater, just before startActionIsTrapDest
     * reads trapDestAvailable.
     */
    private void displayIpAddList()
    {
        int index;
        Vector<StringData> mgmtIpAddrList = UserPrefs.getTable( UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class );

    	String[] ipAddrStrings = new String[ mgmtIpAddrList.size() ];
    	int selectedIndex = -1 ;

        for ( index = 0; index < mgmtIpAddrList.size(); index++ )
        {
        	StringData tempStrData;
        	tempStrData = mgmtIpAddrList.get( index );

        	ipAddrStrings[ index ] = new String( tempStrData.getData() );

        	// When several entries are marked selected, the loop keeps the last one.
        	if ( tempStrData.isSelected() == true )
        	{
        		selectedIndex = index;
        	}
        }

        // Cleared so the selection events fired by setModel and setSelectedIndex below start no
        // query; it is set again at the end.
        trapDestCB = false;

        // Only the first entry is tested: a list such as ["", "x"] counts as having no address,
        // even though a later entry is filled.
        if (( ipAddrStrings.length == 0 ) || ( ipAddrStrings[ 0 ].length() == 0 ))
        {
        	trapDestAvailable = false;
        }
        else
        {
        	trapDestAvailable = true;
        }

        if ( trapDestAvailable == true )
		{
			comboBoxTrapDest.setModel( new javax.swing.DefaultComboBoxModel( ipAddrStrings ));
			// When no stored entry is marked selected, the first entry is selected.
			comboBoxTrapDest.setSelectedIndex( Math.max( selectedIndex, 0 ));
		}
		else
		{
			// With no usable address the combo shows a single entry of blanks, and
			// trapDestAvailable stays false, so that entry is never queried or written.
			String[] dummyString = new String[1];
			dummyString[ 0 ] = "           ";
			comboBoxTrapDest.setModel( new javax.swing.DefaultComboBoxModel( dummyString ));
			comboBoxTrapDest.setSelectedIndex( 0 );
		}

        trapDestCB = true;
    }

    /**
     * Returns false without a lookup for -1 or while a worker runs; trapDestCB and guiContainer
     * are still set in the second case, because that check comes after them.
     */
    private boolean displayValues( int guiContainer )
    {
    	if ( guiContainer == -1 )
		{
			return false;
		}

    	trapDestCB = true;
    	this.guiContainer = guiContainer;

    	if (( readWriteThread != null ) && ( readWriteThread.isAlive() == true ))
		{
			return false;
		}

        setInfoLabel( "" );

        // The save checkbox is enabled and ticked only when the container supports saving and the
        // dialog is writable.
        saveConfigAfterWrite = GuiContainerAttributeHelper.supportsActionSaveConfig( guiContainer );
        checkBoxSaveConfig.setEnabled( saveConfigAfterWrite && writable );
        checkBoxSaveConfig.setSelected( saveConfigAfterWrite && writable );

        // determineMgmtIpAddrs blocks, so it runs here. The combo is then filled before the read
        // query starts, so the query sees the updated trapDestAvailable and selection.
        mgmtIpAddrsLookupThread = new Thread( "MgmtIpAddrsLookupThread" )
			{
				@Override
				public void run()
				{
					UserPrefs.instance().determineMgmtIpAddrs();

					if ( isInterrupted() == true )
					{
						return;
					}

			        SwingUtilities.invokeLater( new Runnable()
			        {
			            @Override
			            public void run()
			            {
			                displayIpAddList();
			                startActionIsTrapDest();
			            }
			        } );
				}
			};
		mgmtIpAddrsLookupThread.start();

    	return true;
    }

	private void startActionIsTrapDest()
	{
		// Without an address no query is made; enableDialog(true, false) then leaves the
		// checkboxes and combo disabled.
		if ( trapDestAvailable == true )
		{
			readWriteThread = new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					// Reset at the start of each read, so a later successful query clears an
					// earlier timeout.
					timeout = false;
					final Cursor oldCursor = getCursor();
					try
					{
						// invokeAndWait makes the combo selection be read on the event thread
						// before the query below uses trapDestIpAddr. Interruption ends the
						// worker; an exception raised inside the task is only printed, and the
						// query still runs.
						SwingUtilities.invokeAndWait(new Runnable()
						{
									@Override
							public void run()
							{
								setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
								enableDialog( false, writable );
								trapDestIpAddr = (String) comboBoxTrapDest.getSelectedItem();
							}
						});
					}
					catch ( InvocationTargetException e )
					{
						e.printStackTrace( System.err );
					}
					catch ( InterruptedException e )
					{
						return;
					}

					ActionParamsTrapDest params = null;
					params = new ActionParamsTrapDest( ActionParamsTrapDestCommand.IsTrapDest, trapDestIpAddr, "" );

					// Check if traps will be send to the specified address
					final ActionRetValsTrapDest retVals = ProjectCache.instance().getRemoteProject().actionTrapDest( guiContainer, params );

					SwingUtilities.invokeLater(new Runnable()
					{
								@Override
						public void run()
						{
							// A null result is treated as a timeout: the checkbox is cleared and
							// the flag set, so enableDialog below shows the red notice. Otherwise
							// the box is ticked only when both success and isTrapDest are true.
							if ( retVals == null )
							{
								System.err.println( "DialogAgentTrapDest: actionTrapDest: no success" );
								checkBoxSendTraps.setSelected( false );
								timeout = true;
							}
							else
							{
								checkBoxSendTraps.setSelected( retVals.success && retVals.isTrapDest );
							}

							sensitiveSendTraps();
							enableDialog( true, writable );
							setCursor( oldCursor );
						}
					});
				}

				}, "TrapDest-ReadThread" );

			readWriteThread.start();
		}
		else
		{
			enableDialog( true, false );
		}
	}

    private void showMessage( int messageType, String title, String message )
    {
		IHVOptionPane.showMessageDialog( this, message, title, messageType );
    }

    /**
     * Sets the busy or idle look of the panel. Busy (enable false) disables the inputs and shows
     * the progress panel, separator and info label; idle hides them. Writable false keeps all
     * three inputs disabled.
     */
    private void enableDialog( boolean enable, boolean writable )
    {
    	checkBoxSendTraps.setEnabled( enable && writable );
        comboBoxTrapDest.setEnabled( enable && writable );
        checkBoxSaveConfig.setEnabled( saveConfigAfterWrite && enable && writable );

        if ( enable == true )
        {
        	progressPanel.stop();
        	progressPanel.setVisible( false );
            beanSeparator3.setVisible( false );
            labelInfo.setVisible( false );
        }
        else
        {
        	progressPanel.start();
        	progressPanel.setVisible( true );
            beanSeparator3.setVisible( true );
            labelInfo.setVisible( true );
        }

        if ( enable == true )
		{
			sensitiveSendTraps();
		}

        // A timeout overrides the idle look: the label stays visible in red with TIMEOUT and both
        // checkboxes stay disabled. The combo keeps its normal state, so picking another address
        // runs the query again.
        if ( timeout == true )
        {
        	labelInfo.setVisible( true );
        	labelInfo.setForeground( Color.RED );
        	labelInfo.setText( Translator.instance().getTranslation( "TIMEOUT" ));
    		checkBoxSaveConfig.setEnabled( false );
    		checkBoxSendTraps.setEnabled( false );
        }
        else
        {
        	// Clearing the text here is why callers that want a status message set it after this
        	// call.
        	labelInfo.setText( "" );
        }
    }

    private void setInfoLabel( String string )
    {
        // The argument is a translation key, such as SET_VALUES_ON_DEVICE, not text to be shown as
        // is.
        labelInfo.setText( Translator.instance().getTranslation( string ));
    }
}
