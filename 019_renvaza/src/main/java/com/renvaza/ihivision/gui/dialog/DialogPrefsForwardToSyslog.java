/*
 * Preferences panel for forwarding events to syslog: a global on/off switch, internal-event
 * forwarding with a severity choice, forwarding of all device events with its own severity choice,
 * a per-device forwarding table and a table of syslog servers. The constructor builds the layout,
 * fills both severity combo boxes, then reads the switches, the severity codes and both tables
 * from UserPrefs and hands the tables to their editors. Checkbox listeners keep each severity box
 * enabled only while its checkbox is ticked, and ticking the all-devices box also hides the
 * per-device table. Nothing is written back while the user edits. messageOK stores every table and
 * switch into UserPrefs in one pass, using the integer severity codes that getSeverity turns back
 * into Severity values.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.model.DeviceEvFwdConfiguration;
import com.renvaza.ihivision.model.SyslogServerConfiguration;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class DialogPrefsForwardToSyslog extends IHVPanel implements DialogTableEditorListener
{
   /**
    * Column widths for the syslog server table, one entry per column (five), passed to the table
    * editor in the constructor.
    */
   private static final int[] serversTableColumnWidths = { 100, 100, 100, 100, 150 };
   /**
    * Column widths for the per-device forwarding table (three columns).
    */
   private static final int[] eventsTableColumnWidths = { 120, 120, 120 };
   /**
    * Severity icons indexed by severity code, loaded in the constructor before either combo box is
    * rendered.
    */
   private ImageIcon[] severityIcon;
   /**
    * Translation keys indexed by severity code: 0 info, 1 warning, 2 error, 3 any, the same order
    * getSeverity uses.
    */
   private String[] severityName = { "EVENT_SEVERITY_INFO", "EVENT_SEVERITY_WARNING", "EVENT_SEVERITY_ERROR", "EVENT_SEVERITY_ANY" };
   
   /**
    * Order matters: initComponents must create the widgets before they are filled, and the
    * checkbox state helpers must run after the combo boxes have their items.
    */
   public DialogPrefsForwardToSyslog(IhvDialogContext dialogContext)
   {
      super(dialogContext);
      initComponents();
      
      // setup severity comboboxes
      severityIcon = EventList.getSeverityImages();
      // Each combo box gets its own renderer instance, so the icon and translated name are shown
      // instead of the Severity object's text.
      severityTypeComboBox.setRenderer(new SeverityBoxRenderer());
      // ES_ANY is added first, so it is the item shown when no stored value is selected.
      severityTypeComboBox.addItem(Severity.ES_ANY);
      severityTypeComboBox.addItem(Severity.ES_INFO);
      severityTypeComboBox.addItem(Severity.ES_WARNING);
      severityTypeComboBox.addItem(Severity.ES_ERROR);
    
      severityTypeForwardEventsOfAllDevicesComboBox.setRenderer(new SeverityBoxRenderer());
      severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_ANY);
      severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_INFO);
      severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_WARNING);
      severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_ERROR);
      
      // fill tables and checkboxes with values from preferences
      List devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
      // Both tables are read before the try block, so they are loaded even when reading the
      // switches fails.
      List servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);
      // Any exception while reading a switch or severity code drops the whole panel to the
      // defaults set in the catch block.
      try
      {
         globalSwitchCheckBox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG));
    
         internalEventsCheckBox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS));
         // The stored int is converted back through getSeverity; for example a stored 2 selects
         // ES_ERROR.
         severityTypeComboBox.setSelectedItem(getSeverity(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG)));
         // Called directly because setSelected only fires an item event when the state actually
         // changes, so an unchanged checkbox would leave the severity box in its initial enabled
         // state.
         internalEventsCheckBoxStateChanged();
  
         forwardEventsOfAllDevicesCheckBox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS));
         severityTypeForwardEventsOfAllDevicesComboBox.setSelectedItem(getSeverity(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG)));
         // Same reason as above: this call sets the severity box state and the device table
         // visibility even if the checkbox stayed unticked.
         forwardEventsOfAllDevicesCheckBoxStateChanged();
      }
      catch (Exception e)
      {
         // Fallback after a failed read: every switch off and both severity boxes disabled,
         // matching what the state helpers would set for unticked boxes.
         globalSwitchCheckBox.setSelected(false);
         
         internalEventsCheckBox.setSelected(false);
         severityTypeComboBox.setEnabled(false);
         
         forwardEventsOfAllDevicesCheckBox.setSelected(false);
         severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(false);
 
         // keep the device table editable
         deviceEventsTableEditor.setAllButtonsEnabled(true);
      }
      
      // The same devices list is given as the editor data and as the table model, so both start
      // from the values just read from preferences; this panel is registered as the listener.
      deviceEventsTableEditor.setup(devices, new TableDeviceEventFrwd(devices), eventsTableColumnWidths, DeviceEvFwdConfiguration.class, DialogEventFwdDeviceEntry.class, this, null, dialogContext);
      // Server table is set up like the device table; in free mode its buttons are disabled right
      // after.
      syslogServersTableEditor.setup(servers, new TableSyslogServers(servers), serversTableColumnWidths, SyslogServerConfiguration.class, DialogEventSyslogServersEntry.class, this, null, dialogContext);
      
      // in free mode
      if (ProjectCache.instance().isFreeMode())
      {
         // => you can't add syslog servers
         syslogServersTableEditor.setAllButtonsEnabled(false);
      }
   }
   
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
      // Builds the widgets and places them in a GridBagLayout grid: row 1 internal checkbox with
      // its severity panel, row 2 all-devices checkbox with its severity panel, row 3 device
      // separator, row 4 device table, row 6 server separator, row 7 server table.
      deviceEventsTableEditor = new IhvDialogTableEditor();
      syslogServersTableEditor = new IhvDialogTableEditor();
      globalSwitchCheckBox = new JCheckBox();
      internalEventsCheckBox = new JCheckBox();
      forwardEventsOfAllDevicesCheckBox = new JCheckBox();
      jPanel1 = new JPanel();
      severityTypeLabel = new JLabel();
      severityTypeComboBox = new JComboBox();
      separator1 = new com.renvaza.common.components.beans.BeanSeparator();
      separator2 = new com.renvaza.common.components.beans.BeanSeparator();
      jPanel2 = new JPanel();
      severityTypeLabel1 = new JLabel();
      severityTypeForwardEventsOfAllDevicesComboBox = new JComboBox();

      // Rows 4 and 7 have weighty 1, so the two table editors share any extra height and the other
      // rows keep their preferred size.
      setLayout(new GridBagLayout());

      // The minimum size stops the device table from collapsing when the dialog is shrunk.
      deviceEventsTableEditor.setMinimumSize(new Dimension(136, 136));
      deviceEventsTableEditor.setPreferredSize(new Dimension(195, 211));
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 4;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.fill = GridBagConstraints.BOTH;
      gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_START;
      gridBagConstraints1.weightx = 1;
      gridBagConstraints1.weighty = 1;
      gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
      // gridwidth 2 lets the table span both the checkbox column and the severity column.
      add(deviceEventsTableEditor, gridBagConstraints1);

      syslogServersTableEditor.setMinimumSize(new Dimension(150, 134));
      syslogServersTableEditor.setPreferredSize(new Dimension(215, 211));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 7;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.fill = GridBagConstraints.BOTH;
      gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_START;
      gridBagConstraints1.weightx = 1;
      gridBagConstraints1.weighty = 1;
      gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
      add(syslogServersTableEditor, gridBagConstraints1);

      globalSwitchCheckBox.setText("ENABLE_EVENTS_AS_SYSLOG");
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
      // No gridx or gridy is set here, so GridBagLayout uses relative placement for the global
      // switch.
      add(globalSwitchCheckBox, gridBagConstraints1);

      internalEventsCheckBox.setText("INTERNAL_EVENTS_FORWARDING");
      // Ticking or unticking enables or disables the internal-event severity box through
      // internalEventsCheckBoxStateChanged.
      internalEventsCheckBox.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            internalEventsCheckBoxItemStateChanged(evt);
         }
      });

      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
      add(internalEventsCheckBox, gridBagConstraints1);

      forwardEventsOfAllDevicesCheckBox.setText("DEVICE_EVENTS_FORWARDING");
      forwardEventsOfAllDevicesCheckBox.setToolTipText("");
      // The item listener does the work for this checkbox; the action listener added below calls
      // an empty handler.
      forwardEventsOfAllDevicesCheckBox.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            forwardEventsOfAllDevicesCheckBoxItemStateChanged(evt);
         }
      });
      forwardEventsOfAllDevicesCheckBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            forwardEventsOfAllDevicesCheckBoxActionPerformed(evt);
         }
      });

      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
      add(forwardEventsOfAllDevicesCheckBox, gridBagConstraints1);

      jPanel1.setLayout(new GridBagLayout());

      severityTypeLabel.setText("EVENT_TYPE:");
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
      jPanel1.add(severityTypeLabel, gridBagConstraints1);

      // The fixed preferred size keeps both severity boxes the same width whatever icon and text
      // the renderer shows.
      severityTypeComboBox.setPreferredSize(new Dimension(90, 20));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
      jPanel1.add(severityTypeComboBox, gridBagConstraints1);

      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(0, 7, 0, 10);
      // Column 1 of row 1 places the severity label and box beside the internal-events checkbox.
      add(jPanel1, gridBagConstraints1);

      separator1.setText("DEVICES_EVENTS_FWD");
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      // The top inset of 15 sets each section apart from the rows above it.
      gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
      add(separator1, gridBagConstraints1);

      separator2.setText("SYSLOG_SERVERS");
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 6;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
      add(separator2, gridBagConstraints1);

      jPanel2.setLayout(new GridBagLayout());

      severityTypeLabel1.setText("EVENT_TYPE:");
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
      jPanel2.add(severityTypeLabel1, gridBagConstraints1);

      severityTypeForwardEventsOfAllDevicesComboBox.setPreferredSize(new Dimension(90, 20));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
      jPanel2.add(severityTypeForwardEventsOfAllDevicesComboBox, gridBagConstraints1);

      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new Insets(0, 7, 0, 10);
      // Column 1 of row 2 places the second severity panel beside the all-devices checkbox.
      add(jPanel2, gridBagConstraints1);

   }//GEN-END:initComponents

   /**
    * Delegates to the shared helper, which the constructor also calls directly after loading
    * preferences.
    */
   private void internalEventsCheckBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_internalEventsCheckBoxItemStateChanged
      internalEventsCheckBoxStateChanged();
   }//GEN-LAST:event_internalEventsCheckBoxItemStateChanged

   /**
    * Intentionally empty; the state change is handled by the item listener.
    */
   private void forwardEventsOfAllDevicesCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_forwardEventsOfAllDevicesCheckBoxActionPerformed
   }//GEN-LAST:event_forwardEventsOfAllDevicesCheckBoxActionPerformed

   /**
    * Delegates to the shared helper so user clicks and preference loading follow the same rules.
    */
   private void forwardEventsOfAllDevicesCheckBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_forwardEventsOfAllDevicesCheckBoxItemStateChanged
      forwardEventsOfAllDevicesCheckBoxStateChanged();
   }//GEN-LAST:event_forwardEventsOfAllDevicesCheckBoxItemStateChanged

   /**
    * Enables the internal-event severity box only while its checkbox is ticked; the chosen
    * severity is kept and still saved when the box is disabled.
    */
   private void internalEventsCheckBoxStateChanged() {
      // check if internal event forwarding is turned on
      if (internalEventsCheckBox.isSelected())
      {
         // then enable severity box
         severityTypeComboBox.setEnabled(true);
      }
      else
      {
         // else disable severity box
         severityTypeComboBox.setEnabled(false);
      }
   }

   /**
    * While all device events are forwarded, the per-device table and its separator are hidden; its
    * rows remain in the editor and are still saved by messageOK.
    */
   private void forwardEventsOfAllDevicesCheckBoxStateChanged() {
      // check if forwarding of all device events is turned on
      if (forwardEventsOfAllDevicesCheckBox.isSelected())
      {
         // then enable severity box and hide the device table
         severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(true);
         separator1.setVisible(false);
         deviceEventsTableEditor.setVisible(false);
      }
      else
      {
         // else disable severity box and show the device table
         severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(false);
         separator1.setVisible(true);
         deviceEventsTableEditor.setVisible(true);
      }
   }

   /**
    * No action on data changes; preferences are written only in messageOK.
    */
   @Override
   public void dataModified()
   {
   }
   
   /**
    * The table editor callbacks below do nothing; rows are collected from the editors when OK is
    * pressed.
    */
   public void editorOpened(DialogTableEntryEditor editor)
   {
   }
   
   public void tableRowAdded(Object row)
   {
   }
   
   public void tableRowModified(Object row)
   {
   }
   
   public void tableRowRemoved(Object row)
   {
   }
   
   /**
    * The silent flag is not used and the method always returns true, so OK is never refused from
    * this panel.
    */
   @Override
   public boolean messageOK(boolean silent)
   {
      // store table with device to event forwarding information
      UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, deviceEventsTableEditor.getCurrentData(), deviceEventsTableEditor.getOriginalData(), DeviceEvFwdConfiguration.class);
      // Makes the just-stored rows the new baseline, so a later OK merges only changes made after
      // this one.
      deviceEventsTableEditor.makeChangesOriginalData();
      
      // store table with syslog servers
      UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, syslogServersTableEditor.getCurrentData(), syslogServersTableEditor.getOriginalData(), SyslogServerConfiguration.class);
      syslogServersTableEditor.makeChangesOriginalData();
      
      // store global on/off switch for the forwarding
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG, globalSwitchCheckBox.isSelected());
 
      // store ihv event forwarding switch
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS, internalEventsCheckBox.isSelected());
      // Stores the int code from Severity.value(); getSeverity must map the same codes back when
      // the panel is opened again.
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG, ((Severity)severityTypeComboBox.getSelectedItem()).value());
      
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS, forwardEventsOfAllDevicesCheckBox.isSelected());
      // The all-devices severity is stored even when its box is disabled, so the last choice comes
      // back next time.
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG, ((Severity)severityTypeForwardEventsOfAllDevicesComboBox.getSelectedItem()).value());
      
      return true;
   };
   
   /**
    * Maps a stored code to a Severity: 0 info, 1 warning, 2 error, 3 any.
    */
   private Severity getSeverity(int severity)
   {
      switch (severity)
      {
         case 0: return Severity.ES_INFO;
         case 1: return Severity.ES_WARNING;
         case 2: return Severity.ES_ERROR;
         case 3: return Severity.ES_ANY;
      }
      // Any other code returns null, so setSelectedItem leaves the combo box without a selected
      // item.
      return null;
   }
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private IhvDialogTableEditor deviceEventsTableEditor;
   private JCheckBox forwardEventsOfAllDevicesCheckBox;
   private JCheckBox globalSwitchCheckBox;
   private JCheckBox internalEventsCheckBox;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private com.renvaza.common.components.beans.BeanSeparator separator1;
   private com.renvaza.common.components.beans.BeanSeparator separator2;
   /**
    * Severity box for internal events; its items are Severity values, not strings.
    */
   private JComboBox severityTypeComboBox;
   /**
    * Severity box used when all device events are forwarded.
    */
   private JComboBox severityTypeForwardEventsOfAllDevicesComboBox;
   private JLabel severityTypeLabel;
   private JLabel severityTypeLabel1;
   private IhvDialogTableEditor syslogServersTableEditor;
   // End of variables declaration//GEN-END:variables
      
   // helper class to show icons and
   // severity text
   class SeverityBoxRenderer extends JLabel
             implements ListCellRenderer
   {
      /**
       * One label is reused for every cell of the list, so each call must reset colors, icon, font
       * and text.
       */
      public SeverityBoxRenderer()
      {
         // JLabel does not paint its background by default; opaque is needed for the selection
         // color to show.
         setOpaque(true);
         setHorizontalAlignment(LEFT);
         setVerticalAlignment(CENTER);
      }
      
      @Override
      public Component getListCellRendererComponent(JList list, Object value,
                                             int index, boolean isSelected,
                                             boolean cellHasFocus)
      {
         // Colors follow the list, so selected and unselected rows match the look of the
         // surrounding list.
         if (isSelected)
         {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         }
         else
         {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }
         
         // Index 3 (any) is the fallback when the value is not a Severity and the cast fails.
         int sevIdx = 3;
         try
         {
            // The severity code doubles as the index into severityIcon and severityName; for
            // example ES_WARNING with code 1 shows icon 1 and key EVENT_SEVERITY_WARNING.
            Severity sev = (Severity)value;
            sevIdx = sev.value();
         }
         catch (ClassCastException e)
         {
         }
         
         ImageIcon icon = severityIcon[sevIdx];
         String text = Translator.instance().getTranslation(severityName[sevIdx]);
         
         // Set the icon and text.
         // Set the font of the label to be that of the list.
         setIcon(icon);
         // Using the list's font keeps the drop-down entries in the same font as the rest of the
         // list.
         setFont(list.getFont());
         setText(text);
         return this;
      }
   }
}
