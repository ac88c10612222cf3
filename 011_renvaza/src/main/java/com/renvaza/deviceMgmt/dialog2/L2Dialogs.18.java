package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextAreaEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.dialog2.configuration.NonInterpretableURIException;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_LOGGING_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class L2Dialogs {


      /**
       * Builds the global e-mail logging dialog. Frame index lists refer to positions in the
       * element list set on the record container below, plus the extra indices 8 to 10 given to
       * the subject editors and the send button, so adding or reordering elements shifts which
       * frame each one lands in.
       */
      public static Component createEmailNotificationGlobalDialog(String target, WebInterfaceMode mode) {
          final DataPanel dp =Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET,mode);
          FrameLayoutManager flm = new FrameLayoutManager(
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), new Dimension(1, 2), GridBagConstraintsExt.Fill.both),0),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.emailLoggingGlobal.frame.sender"),"senderFrame",new GridBagConstraintsExt(new Point(0,2), GridBagConstraintsExt.Fill.both),1),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.emailLoggingGlobal.frame.urgent"),"urgentFrame",new GridBagConstraintsExt(new Point(1,2), GridBagConstraintsExt.Fill.vertical),3,8),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.emailLoggingGlobal.frame.nonUrgent"),"nonUrgentFrame",new GridBagConstraintsExt(new Point(2,2), GridBagConstraintsExt.Fill.vertical),2,4,9,10),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.certificate"), "certFrame", new GridBagConstraintsExt(new Point(1,1), new Dimension(2, 1), GridBagConstraintsExt.Fill.both), 2)
                  );
          // The information frame holds elements 5 to 7, which are only added in online mode, so
          // the frame is only created then as well.
          if(mode.isOnline()) flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1,0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 5,6,7));
          flm.addRemaingSouthPanel("urgentFrame");
          flm.addRemaingSouthPanel("nonUrgentFrame");
          flm.addRemaingSouthPanel("senderFrame");
          flm.addRemaingSouthPanel("certFrame");

          // The subject table is kept separately from the scalar group handled by the record
          // container, because each subject is a table row indexed by message type.
          final DefaultMibTable table = new DefaultMibTable(new String[]{"hm2LogEmailSubject","hm2LogEmailSubjectEntryStatus"});

          TextFieldEditor<OctetString> nonUrgent = new TextFieldEditor<OctetString>(new TextFieldFormat.ASCIIFormat(0));
          TextFieldEditor<OctetString> urgent = new TextFieldEditor<OctetString>(new TextFieldFormat.ASCIIFormat(0));


          // The anonymous container gives the table the same agent and writes or loads the two
          // subject rows alongside the scalar attributes.
          RecordContainer rc = new RecordContainer(flm){
              @Override
              public void setAgent(AgentModel agent){
                  super.setAgent(agent);
                  table.setAgent(agent);
              }

              @Override
              public void doAction1(SNMPContainer.Action action) throws Exception{
                  // The table is re-read before every action, so the row-exists checks below see
                  // the agent's current state rather than the state at the last load.
                  table.refreshTable();
                  if(action.getOperation().equals(Operation.WRITE)){
                    Vector<MibTableEntry> entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT);
                    // An existing row only gets its subject set. A missing row is created with
                    // CREATE_AND_GO in the same set request, so the subject is never written to a
                    // row that does not exist.
                    if (!entries.isEmpty()){
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT.getValue()), new Object[]{urgent.getValue()});
                    } else {
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubjectEntryStatus","hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT.getValue()), new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO,urgent.getValue()});
                    }
                    entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT);
                    if (!entries.isEmpty()){
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT.getValue()), new Object[]{nonUrgent.getValue()});
                    } else {
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubjectEntryStatus","hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT.getValue()), new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO,nonUrgent.getValue()});
                    }
                  }
                  // The scalar attributes are written only after both subject rows have been
                  // handled. An exception from a subject set skips them.
                  super.doAction1(action);
              }

              @Override
              public void postAction1(SNMPContainer.Action action){
                  // The subject editors are only filled after a load. A missing row shows an empty
                  // subject instead of keeping the previous text.
                  if(action.getOperation().equals(Operation.LOAD)){
                    Vector<MibTableEntry> entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT);
                    if (!entries.isEmpty()){
                        urgent.setValue(entries.get(0).getOctetStringValue("hm2LogEmailSubject"));
                    } else {
                        urgent.setValue(OctetString.EMPTY);
                    }
                    entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT);
                    if (!entries.isEmpty()){
                        nonUrgent.setValue(entries.get(0).getOctetStringValue("hm2LogEmailSubject"));
                    } else {
                        nonUrgent.setValue(OctetString.EMPTY);
                    }
                  }
                  super.postAction1(action);
              }
          };

          rc.setTableName("hm2LogEmailAlertGroup");
          // Instance 0 addresses the scalar objects of the group.
          rc.setInstance(new Oid(0));
          rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

          List<BaseElement> elements= new ArrayList<BaseElement>();
          // Element 0 is the admin status. Its invisible label is paired with the operation radio
          // button editor set at index 0.
          elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2LogEmailAdminStatus"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailFromAddress"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailLogDuration"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailUrgentSeverity"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailNonUrgentSeverity"));
          if (mode.isOnline()){
            elements.add(Dialog2Utilities.createElement("hm2LogEmailNumEmailsSent"));
            elements.add(Dialog2Utilities.createElement("hm2LogEmailNumEmailFailures"));
            elements.add(Dialog2Utilities.createElement("hm2LogEmailTimeOfLastMailSent"));
          }
          rc.setAttributeName(elements.toArray(new BaseElement[]{}));

          rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
          // Index 7 is the time of the last mail sent, which only exists in online mode, so the
          // timestamp editor is only set then.
          if (mode.isOnline()) rc.setEditor(7, new TextFieldEditor<Long>(new TextFieldFormat.UnsignedTimeStampFormat()));

          GridBagConstraintsExt gb=RecordContainer.createLabelConstraints(new Point(1,5));
          // Index 8 places the urgent subject label and editor in the urgent frame.
          gb.index=8;
          flm.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailSubject")), gb);
          gb=RecordContainer.createEditorConstraints(new Point(2,5));
          gb.index=8;
          flm.add(urgent, gb);
          gb=RecordContainer.createLabelConstraints(new Point(1,6));
          // Index 9 places the non-urgent subject label and editor in the non-urgent frame.
          gb.index=9;
          flm.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailSubject")), gb);
          gb=RecordContainer.createEditorConstraints(new Point(2,6));
          gb.index=9;
          flm.add(nonUrgent, gb);
          JButton sendButton=new JButton(Dialog2Utilities.getString("dialog.emailLoggingGlobal.text.send"));
          sendButton.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
                  // The SNMP set runs in the background so the button does not block the event
                  // thread while the agent answers.
                  dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                      public Void doInBackground() throws Exception {
                          // The send button always triggers the non-urgent action value.
                          MibTableUtilities.setScalarVariable(dp.getAgent(),
                           "hm2LogEmailAction", HM2_LOGGING_MIB.HM2_LOG_EMAIL_ACTION.NON_URGENT.getValue());
                          return null;
                      }
                  });
              }
          });
          gb=new GridBagConstraintsExt(new Point(3,2));
          // Index 10 puts the send button in the non-urgent frame.
          gb.index=10;
          flm.add(sendButton,gb);

          final JTextField emailCertURLTextField = new JTextField(45);
          JPanel certificateUploadPanel=new JPanel(new GridBagLayout());
          certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.managementAccess.label.key.text")), new GridBagConstraintsExt(new Point(0,0), new Insets(3,3,3,3)));
          certificateUploadPanel.add(emailCertURLTextField,new GridBagConstraintsExt(new Point(1,0), new Insets(3,3,3,3)));
          JButton certificateUploadButton=new JButton(Dialog2Utilities.getString("global.string.upload"));
          certificateUploadButton.addActionListener(new ActionListener(){
              @SuppressWarnings("element-type-mismatch")
          public void actionPerformed(ActionEvent e){
                try {
                    URI input=null;
                    try{
                        URI u=new URI(emailCertURLTextField.getText());
                        if(u.getScheme()==null){
                            input=new URI("file://"+emailCertURLTextField.getText());
                        }else{
                            input=u;
                        }
                    }
                    catch(URISyntaxException ex){
                        // Text that is not a valid URI at all, such as a Windows path with
                        // backslashes, is tried as a local file. If it cannot be read, it is
                        // rejected with an error message.
                        File f=new File(emailCertURLTextField.getText());
                        if(!f.canRead()) throw new NonInterpretableURIException(emailCertURLTextField.getText());
                        input=f.toURI();
                    }

                    // The certificate is copied from the given location to non-volatile memory as
                    // the mail certificate item. The source string sent to the agent is the
                    // resolved URI, not the raw text.
                    new DataExchanger().processURI(input, rc, dp.getAgent(),true,emailCertURLTextField.getText(),Platform5URLBuilder.FileType.MAIL_CERT,StorageType.NVM,"",
                            OctetString.valueOf(input.toString()),
                            OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.MAIL_CERT,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM);
                }
                catch (NonInterpretableURIException ex){
                    // Only input that cannot be interpreted is reported here. Other failures are
                    // handled inside the exchange or propagate.
                    OptionPane.showMessageDialog(dp, Dialog2Utilities.getFormattedString("global.string.wrongURL", ex.getMessage()),Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                }
          }
          });
          JButton fileSelectionButton=new JButton("...");
          fileSelectionButton.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
                  JFileChooser fc=new JFileChooser();
                  // The chosen file's absolute path replaces the text. It still goes through the
                  // scheme handling above when uploaded.
                  if(fc.showOpenDialog(dp)==JFileChooser.APPROVE_OPTION)
                      emailCertURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
              }
          });
          certificateUploadPanel.add(fileSelectionButton);
          certificateUploadPanel.add(certificateUploadButton);
          flm.add(certificateUploadPanel,new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Anchor.center),4);

          // This button resets the e-mail logging statistics on the device through the device
          // management action object.
          dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.flushEmailLogging.text"), dp, "hm2DevMgmtActionFlushEmailLogStats",
                                                      HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS.FLUSH_EMAIL_LOG_COUNTERS.getValue()));
          dp.applyModel(rc);
          return dp;
      }


    /**
     * Input component for sending a test e-mail: a message type taken from the MIB enumeration and
     * a message body.
     */
    private static class EmailTestComponent extends EntryDialog.InputComponent{

        private final JPanel mainPanel;
        private final ComboBoxEditor<Integer> typeComboBox;
        private final TextAreaEditor text;

        public EmailTestComponent(){
            mainPanel=new JPanel(new GridBagLayout());
            typeComboBox = EditorUtilities.createComboBoxEditor(EditorUtilities.convertMibEnumToEntryList(Mib.getMib().getObjectType("hm2LogEmailTestMessageType").getSyntax().getEnum()));
            mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailTestMessageType")), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
            mainPanel.add(typeComboBox, new GridBagConstraintsExt(new Point(1,0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
            // The body length limit comes from the maximum size declared in the MIB for the body
            // object, so the editor cannot accept more text than the agent allows.
            Long maxSize=Mib.getMib().getObjectType("hm2LogEmailTestMessageBody").getSyntax().getSize().getMax();
            text=new TextAreaEditor(new Dimension(200,100), 0, maxSize.intValue());
            mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailTestMessageBody")), new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
            mainPanel.add(text.getComponent(), new GridBagConstraintsExt(new Point(1,1), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
        }

        @Override
        public Object getInput() {
            // Returns a new value object holding the selected type and body at the time of the
            // call.
            return new EmailTestData((Integer)typeComboBox.getValue(), (OctetString)text.getValue());
        }


        @Override
        public JComponent getComponent() {
            return mainPanel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            // The type selector gets focus first because it is the first field.
            return typeComboBox;
        }
    }


    /**
     * Immutable holder for the test e-mail type and body returned as the component's input.
     */
    private static class EmailTestData{

        private final Integer type;
        private final OctetString text;

        public EmailTestData(Integer type, OctetString text) {
            this.type = type;
            this.text = text;
        }

        public OctetString getText() {
            return text;
        }

        public Integer getType() {
            return type;
        }

    }

}
