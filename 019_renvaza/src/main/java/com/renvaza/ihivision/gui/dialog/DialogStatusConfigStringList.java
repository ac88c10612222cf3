/*
 * Provides a Swing panel for editing a list of status configuration entries for a string-list
 * property, where each entry pairs a reference value with an operator code and a status. Two
 * static entry points wrap the panel in an OK/Cancel dialog: one loads the entries of a single GUI
 * container, the other loads default entries for a set of property types. Both set the backend
 * before loading, because loading queries it. Every edit (new entry, delete, fill from current
 * value) builds a new entry array and a new table model. OK hands the array to the backend, and a
 * further button turns the entries into sample events in the test event model.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.celleditor.StatusCellEditor;
import com.renvaza.ihivision.components.celleditor.StatusConfigOperatorCellEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog for StringList StatusConfigEntries.
 * A "multi" dialog dedicated for StringList status configuration: the user can set
 * multiple configuration entries which are theoretically possible for the given
 * StringList property.
 */
public class DialogStatusConfigStringList extends IHVPanel
{

  //user data: container and state
  int guiContainer = -1;
  /**
   * Property type ids handed to the backend on OK; only the default-configuration path sets them,
   * and only the first id is used to load entries.
   */
  long[] propertyTypeIds = null;
  /**
   * Entry array being edited and the value saved on OK. Edits never change it in place; each one
   * replaces it with a new array whose row order matches the table.
   */
  StatusConfigEntry[] statusConfig = null;
  /**
   * Model behind the table, rebuilt from statusConfig after every structural edit rather than
   * updated in place.
   */
  TableModelStatusConfigEntry tableModel = null;

  //data to configure dialog
  String componentName = "";
  /**
   * Holds the raw key until displayValues replaces it with its translation, so the label and title
   * show translated text.
   */
  String propertyName = "";
  /**
   * Status labels, translated in place by the constructor and copied into the status column's cell
   * editor.
   */
  List<String> stati = null;
  /**
   * Operator labels, translated in place by the constructor; the operator column's editor and the
   * test-event messages read them by index.
   */
  Vector<String> operators = null;

  /**
   * Supplies, stores and colours status configuration; it must be set before any display or edit
   * method runs, since they all call it.
   */
  private DialogStatusConfigBackend backend;

  /**
   * List of variants of this dialog which handles MAC addresses.
   * If a status configuration shall be made for one of those property types, then the newly generated
   * entries have a MAC address value instead of a byte string.
   */
  private final String[] MAC_ADDRESS_VARIANT = new String[] {
    "WlanPortAccessPoints",
    "WlanPortStations",
  };

  /**
   * Static convenience method for easy calling.
   * @param parent    Parent dialog for this dialog
   * @param guiContainer  gui container id
   * @param title   component name to be displayed
   * @param context   dialog context
   * @param backend   backend providing and storing the status configuration
   */
  public static void openDialog(Dialog parent, int guiContainer, String title,
      IhvDialogContext context, DialogStatusConfigBackend backend)
  {
    // Order matters: the backend is set before loading values, because the display methods query
    // it and setBackend also installs the cell editors.
    DialogStatusConfigStringList innerDialog = new DialogStatusConfigStringList(context);
    innerDialog.setBackend(backend);
    // Unlike the default-configuration dialog, the wrapping dialog receives a new context derived
    // from the caller's context with an extra true flag.
    OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, new IhvDialogContext(context, true), true);
    // The title argument is shown as the component name in the label and in the window title built
    // by displayValues.
    innerDialog.displayValuesFromGuiContainer(guiContainer, title);
    Translator.instance().localizeComponent(dialog);
    // displayValuesFromGuiContainer has already built the translated title on the inner panel, so
    // it is copied onto the window after localisation.
    dialog.setTitle(innerDialog.getTitle());
    dialog.setName(innerDialog.getClass().getSimpleName());
    dialog.pack();
    dialog.centerToOwner();
    dialog.setVisible(true);
  }

  /**
   * Open the default ("default property requirements") status configuration dialog.
   * @param parent Parent dialog for this dialog
   * @param propertyTypeIds property type ids to be configured
   * @param propertyName property name label
   * @param title not used
   * @param context dialog context
   * @param backend backend providing and storing the status configuration
   */
  public static void openDefaultStatusConfigDialog(Dialog parent,
      long[] propertyTypeIds, String propertyName, String title, IhvDialogContext context,
      DialogStatusConfigBackend backend)
  {
    // The title parameter is ignored; displayValues builds the window title from the translated
    // "DEFAULT" and "STATUS_CONFIG" keys and the property name.
    DialogStatusConfigStringList innerDialog = new DialogStatusConfigStringList(context);
    innerDialog.setBackend(backend);

    OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, context, true);
    // Loads the default entries for the first property type id and switches the panel into default
    // mode by setting guiContainer to -1.
    innerDialog.displayValuesFromProperty(propertyTypeIds, propertyName);

    Translator.instance().localizeComponent(dialog);
    dialog.setTitle(innerDialog.getTitle());
    dialog.setName(innerDialog.getClass().getSimpleName());
    dialog.pack();
    dialog.centerToOwner();
    dialog.setVisible(true);
  }

  /** Creates new Dialog */
  public DialogStatusConfigStringList(IhvDialogContext context)
  {
    // Translates every status and operator label before initComponents, so the cell editors
    // installed later by setBackend show translated text.
    super(context);
    tableModel = new TableModelStatusConfigEntry();
    stati = ModelStatusUtils.getStatusLabelsVector();
    for (int i = 0; i < stati.size(); i++)
      stati.set(i, Translator.instance().getTranslation(stati.get(i)));

    operators = com.renvaza.ihivision.model.StatusConfigEntry.getListOperatorLabelsVector();
    for (int i = 0; i < operators.size(); i++)
      operators.set(i, Translator.instance().getTranslation(operators.get(i)));

    // The generated form puts a placeholder four-by-four model into the table; it is replaced with
    // tableModel right after.
    initComponents();

    //Set model for table
    tableStatusConfig.setModel(tableModel);
  }

  /**
   * Besides storing the backend, this shows or hides the test-event button and installs the cell
   * editors, so it must run after the constructor and before any display method.
   */
  public void setBackend(DialogStatusConfigBackend backend)
  {
    this.backend = backend;
    generateEventsButton.setVisible(backend.allowGenerateTestEventsButton());
    tableSetCellEditors();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    java.awt.GridBagConstraints gridBagConstraints;

    beanSeparatorProperty = new BeanSeparator();
    labelBlanks = new JLabel();
    beanSeparator1 = new BeanSeparator();
    jLabel4 = new JLabel();
    jLabel5 = new JLabel();
    labelComponent = new JLabel();
    labelProperty = new JLabel();
    jScrollPane1 = new JScrollPane();
    tableStatusConfig = new JTable();
    jLabel1 = new JLabel();
    checkBoxOverwrite = new JCheckBox();
    buttonCurrentValues = new JButton();
    buttonNew = new JButton();
    buttonDelete = new JButton();
    generateEventsButton = new JButton();

    // Grid layout: captions sit in column 1, values and the table in column 2, and the action
    // buttons in column 4 beside the table. The table spans rows 4 to 12, the test-event button
    // sits in row 13 and the overwrite check box in row 14.
    setLayout(new GridBagLayout());

    beanSeparatorProperty.setText("STATUS_CONFIG");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparatorProperty, gridBagConstraints);

    labelBlanks.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    add(labelBlanks, gridBagConstraints);

    beanSeparator1.setText("PROPERTY");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    jLabel4.setText("COMPONENT:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jLabel4, gridBagConstraints);

    jLabel5.setText("PROPERTY:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jLabel5, gridBagConstraints);

    labelComponent.setText("Component");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelComponent, gridBagConstraints);

    labelProperty.setText("Property");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelProperty, gridBagConstraints);

    // Preferred size of the table's scroll area; the table itself grows with the panel through the
    // weights set below.
    jScrollPane1.setPreferredSize(new Dimension(300, 105));
    tableStatusConfig.setModel(new DefaultTableModel(
            new Object [][] {
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
            },
            new String [] {
                    "Title 1", "Title 2", "Title 3", "Title 4"
            }
    )
    );
    // Press, release and click all refresh the delete button, so its enabled state follows the row
    // selection whichever mouse event changes it.
    tableStatusConfig.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        tableStatusConfigMouseClicked(evt);
      }
      public void mousePressed(java.awt.event.MouseEvent evt) {
        tableStatusConfigMousePressed(evt);
      }
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        tableStatusConfigMouseReleased(evt);
      }
    });

    jScrollPane1.setViewportView(tableStatusConfig);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    // Nine rows tall so the three action buttons, in rows 4 to 6, fit beside the table without
    // pushing it down.
    gridBagConstraints.gridheight = 9;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jScrollPane1, gridBagConstraints);

    jLabel1.setText("CONFIGURATION:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(jLabel1, gridBagConstraints);

    // Shown only in default mode (see displayValues); its state is passed to the backend on OK.
    checkBoxOverwrite.setText("OVERWRITE_ALL_PROPERTIES");
    checkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    checkBoxOverwrite.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 14;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    add(checkBoxOverwrite, gridBagConstraints);

    buttonCurrentValues.setText("CURRENT_VALUES");
    buttonCurrentValues.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        buttonCurrentValuesActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(buttonCurrentValues, gridBagConstraints);

    buttonNew.setText("NEW");
    buttonNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        buttonNewActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(buttonNew, gridBagConstraints);

    buttonDelete.setText("DELETE");
    buttonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        buttonDeleteActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(buttonDelete, gridBagConstraints);

    generateEventsButton.setText("GENERATE_TEST_EVENTS");
    generateEventsButton.setToolTipText("GENERATE_TEST_EVENTS_DESCRIPTION");
    generateEventsButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        generateEventsButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 13;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(generateEventsButton, gridBagConstraints);

  }//GEN-END:initComponents

  /**
   * Each of the three mouse handlers below only recomputes whether the delete button may be
   * enabled.
   */
  private void tableStatusConfigMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableStatusConfigMouseReleased
  {//GEN-HEADEREND:event_tableStatusConfigMouseReleased
    sensitiveButtons();
  }//GEN-LAST:event_tableStatusConfigMouseReleased

  private void tableStatusConfigMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableStatusConfigMousePressed
  {//GEN-HEADEREND:event_tableStatusConfigMousePressed
    sensitiveButtons();
  }//GEN-LAST:event_tableStatusConfigMousePressed

  private void tableStatusConfigMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableStatusConfigMouseClicked
  {//GEN-HEADEREND:event_tableStatusConfigMouseClicked
    sensitiveButtons();
  }//GEN-LAST:event_tableStatusConfigMouseClicked

  /**
   * Each button handler below only forwards to its edit method.
   */
  private void buttonDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonDeleteActionPerformed
  {//GEN-HEADEREND:event_buttonDeleteActionPerformed
    deleteEntry();
  }//GEN-LAST:event_buttonDeleteActionPerformed

  private void buttonNewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonNewActionPerformed
  {//GEN-HEADEREND:event_buttonNewActionPerformed
    newEntry();
  }//GEN-LAST:event_buttonNewActionPerformed

  private void buttonCurrentValuesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonCurrentValuesActionPerformed
  {//GEN-HEADEREND:event_buttonCurrentValuesActionPerformed
    setCurrentValues();
  }//GEN-LAST:event_buttonCurrentValuesActionPerformed

  /**
   * Builds sample events from the current entries and then opens the test event dialog. The number
   * of entries chooses the scenario: one entry gives one worse error event, two entries give a
   * worse warning followed by a better info event, and any other count gives four events (worse
   * warning, worse error, better warning, better info). Messages hold ${...} placeholders plus the
   * translated operator label and the entry's reference value.
   */
  private void generateEventsButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_generateEventsButtonActionPerformed
  {//GEN-HEADEREND:event_generateEventsButtonActionPerformed
    try
    {
      // Source address and component label come from the remote project for guiContainer; if that
      // container is unknown, the exception below skips every event and the test event dialog.
      String source = ProjectCache.instance().getRemoteProject().getAttributes(guiContainer).ipAddress;
      String componentname = ProjectCache.instance().getRemoteProject().getGuiComponentLabel(guiContainer);
      String userName = getDialogContext().getAuthorizedSession().getAuthorizedUser().getUserName();
      if (statusConfig.length == 1)
      {
        // The next free internal key becomes internalKey, and eventId is set to that key plus one.
        // Each event asks again, so events added in sequence get distinct keys.
        int temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventFirst = new Event();
        eventFirst.category = Category.EC_STATUS_WORSE;
        eventFirst.severity = Severity.ES_ERROR;
        eventFirst.internalKey = temp;
        eventFirst.eventId = temp + 1;
        eventFirst.componentname = componentname;
        eventFirst.source = source;
        // Uses the translated label of operator index 1 and the translated reference value of the
        // only entry.
        String operator = Translator.instance().getTranslation(operators.get(1));
        String value = Translator.instance().getTranslation(statusConfig[0].refValue);
        String explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ", " + operator + " " + value + ")";
        eventFirst.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
        eventFirst.timestamp = System.currentTimeMillis();
        eventFirst.userName = userName;
        TestEventModel.instance().addEvent(eventFirst);
      }
      else if (statusConfig.length == 2)
      {
        int temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventFirst = new Event();
        eventFirst.category = Category.EC_STATUS_WORSE;
        eventFirst.severity = Severity.ES_WARNING;
        eventFirst.internalKey = temp;
        eventFirst.eventId = temp + 1;
        eventFirst.componentname = componentname;
        eventFirst.source = source;
        // With two entries, the worse event quotes the second entry's reference value, while the
        // better event carries no operator or value in its explanation.
        String operator = Translator.instance().getTranslation(operators.get(1));
        String value = Translator.instance().getTranslation(statusConfig[1].refValue);
        String explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ", " + operator + " " + value + ")";
        eventFirst.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
        eventFirst.timestamp = System.currentTimeMillis();
        eventFirst.userName = userName;
        TestEventModel.instance().addEvent(eventFirst);

        temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventSecond = new Event();
        eventSecond.category = Category.EC_STATUS_BETTER;
        eventSecond.severity = Severity.ES_INFO;
        eventSecond.internalKey = temp;
        eventSecond.eventId = temp + 1;
        eventSecond.componentname = componentname;
        eventSecond.source = source;
        explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ")";
        eventSecond.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(2) + "}" + explanation;
        eventSecond.timestamp = System.currentTimeMillis();
        eventSecond.userName = userName;
        TestEventModel.instance().addEvent(eventSecond);
      }
      else
      {
        // From here on the code reads statusConfig[1] and statusConfig[2], so these four events
        // need at least three entries.
        int temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventFirst = new Event();
        eventFirst.category = Category.EC_STATUS_WORSE;
        eventFirst.severity = Severity.ES_WARNING;
        eventFirst.internalKey = temp;
        eventFirst.eventId = temp + 1;
        eventFirst.componentname = componentname;
        eventFirst.source = source;
        // The first event uses operator index 0 with the second entry's value; the second event
        // uses index 1 with the third entry's value.
        String operator = Translator.instance().getTranslation(operators.get(0));
        String value = Translator.instance().getTranslation(statusConfig[1].refValue);
        String explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ", " + operator + " " + value + ")";
        eventFirst.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
        eventFirst.timestamp = System.currentTimeMillis();
        eventFirst.userName = userName;
        TestEventModel.instance().addEvent(eventFirst);

        temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventSecond = new Event();
        eventSecond.category = Category.EC_STATUS_WORSE;
        eventSecond.severity = Severity.ES_ERROR;
        eventSecond.internalKey = temp;
        eventSecond.eventId = temp + 1;
        eventSecond.componentname = componentname;
        eventSecond.source = source;
        operator = Translator.instance().getTranslation(operators.get(1));
        value = Translator.instance().getTranslation(statusConfig[2].refValue);
        explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ", " + operator + " " + value + ")";
        eventSecond.message = "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(4) + "}" + explanation;
        eventSecond.timestamp = System.currentTimeMillis();
        eventSecond.userName = userName;
        TestEventModel.instance().addEvent(eventSecond);

        temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventThird = new Event();
        eventThird.category = Category.EC_STATUS_BETTER;
        eventThird.severity = Severity.ES_WARNING;
        eventThird.internalKey = temp;
        eventThird.eventId = temp + 1;
        eventThird.componentname = componentname;
        eventThird.source = source;
        operator = Translator.instance().getTranslation(operators.get(1));
        value = Translator.instance().getTranslation(statusConfig[1].refValue);
        explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ", " + operator + " " + value + ")";
        eventThird.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(3) + "}" + explanation;
        eventThird.timestamp = System.currentTimeMillis();
        eventThird.userName = userName;
        TestEventModel.instance().addEvent(eventThird);

        temp = TestEventModel.instance().getNextEventInternalKey();
        Event eventFourth = new Event();
        eventFourth.category = Category.EC_STATUS_BETTER;
        eventFourth.severity = Severity.ES_INFO;
        eventFourth.internalKey = temp;
        eventFourth.eventId = temp + 1;
        eventFourth.componentname = componentname;
        eventFourth.source = source;
        explanation = " (" + DialogTestEventUtils.getLabelFromPath(componentname) + ")";
        eventFourth.message = "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(2) + "}" + explanation;
        eventFourth.timestamp = System.currentTimeMillis();
        eventFourth.userName = userName;
        TestEventModel.instance().addEvent(eventFourth);
      }

    }
    catch (NoSuchGuiContainerException e)
    {
      // Reports the failure and returns before the test event dialog opens, so events added before
      // the failure stay in the test event model.
      e.printStackTrace();
      return;
    }

    DialogTestEventUtils.openTestEventDialog(getDialogContext(), this);
  }//GEN-LAST:event_generateEventsButtonActionPerformed

  @Override
  public boolean messageOK(boolean showError)
  {
    // Returns false without touching the backend when no entries were ever loaded.
    if (statusConfig == null)
      return false;

    // guiContainer is -1 in default mode and propertyTypeIds is null in container mode; the
    // backend receives both, together with the overwrite flag.
    backend.applyStatusConfiguration(guiContainer, propertyTypeIds, statusConfig, checkBoxOverwrite.isSelected());

    return true;
  }

  /**
   * Sets the property to be configured.
   * @param propertyTypeIds
   * @param propertyName
   */
  public boolean displayValuesFromProperty(long[] propertyTypeIds, String propertyName)
  {
    // -1 marks default mode; displayValues and the backend use it to choose the default title and
    // to show the overwrite check box.
    guiContainer = -1;
    statusConfig = null;
    componentName = "Default";
    this.propertyName = propertyName;
    this.propertyTypeIds = propertyTypeIds;

    // Only the first id loads entries, so the caller must pass a non-empty array, although all ids
    // are later passed to applyStatusConfiguration.
    statusConfig = backend.getDefaultStatusConfigEntries(propertyTypeIds[0]);

    return displayValues();
  }

  /**
   * Loads the entries and the property label of one container. A negative id returns false before
   * any field changes, leaving the panel as it was.
   */
  public boolean displayValuesFromGuiContainer(int guiContainer, String componentName)
  {
    if (guiContainer < 0)
      return false;

    this.guiContainer = guiContainer;
    statusConfig = null;
    this.componentName = componentName;

    statusConfig = backend.getStatusConfigEntries(guiContainer);
    // The label comes back untranslated; displayValues translates it.
    propertyName = backend.getPropertyTypeLabel(guiContainer);

    return displayValues();
  }

  /**
   * Pushes the loaded state into the widgets: resets the overwrite box, fills the table,
   * translates propertyName, sets the labels and title, and refreshes the delete button. It always
   * returns true, so the only failure reported through the display methods is the negative-id
   * check.
   */
  public boolean displayValues()
  {
    //Overwriting all properties is only offered for the default configuration
    checkBoxOverwrite.setVisible(guiContainer < 0);
    checkBoxOverwrite.setSelected(false);

    // Reuses the model built in the constructor rather than replacing it, so the cell editors
    // installed by setBackend stay on the columns.
    tableModel.setStatusConfig(statusConfig, true);
    propertyName = Translator.instance().getTranslation(propertyName);
    labelComponent.setText(componentName);
    labelProperty.setText(propertyName);

    // A positive container id gives a "component - property: status config" title; -1, and also 0,
    // take the default-style title.
    if (guiContainer > 0)
    {
      setTitle(componentName + " - " + propertyName + ": " + Translator.instance().getTranslation("STATUS_CONFIG"));
    }
    else
    {
      Translator t = Translator.instance();
      setTitle(t.getTranslation("DEFAULT") + " " + t.getTranslation("STATUS_CONFIG") + ": " + propertyName);
    }

    sensitiveButtons();
    return true;
  }

  /**
   * Column 0 holds the operator code and column 2 the status code, each drawn and edited as a
   * translated label; column 1 keeps the table's default renderer and editor. This must be called
   * again after every setModel, because JTable rebuilds its columns when the model changes, which
   * drops these settings.
   */
  private void tableSetCellEditors()
  {
    // Set up renderers and editors for the operator and status columns
    int numColumns = tableStatusConfig.getColumnCount();
    for (int i = 0; i < numColumns; i++) {
      TableColumn tc = tableStatusConfig.getColumnModel().getColumn(i);
      if (i == 0) {
        tc.setCellRenderer(new OperatorTableRenderer());
        // The operator editor gets the translated operator labels and the fixed code 7, the same
        // code that new entries are given.
        tc.setCellEditor(new StatusConfigOperatorCellEditor(operators, 7));
      } else if (i == 2) {
        tc.setCellRenderer(new StatusConfigTableRenderer());
        // Copies the translated status labels into a new Vector for the editor, and the backend's
        // colour provider colours the choices.
        Vector v = new Vector(stati);
        tc.setCellEditor(new StatusCellEditor(v, backend.getStatusColorProvider()));
      }
    }
  }

  /**
   * Draws a status code as its translated label, with the backend's background and foreground
   * colours for that status. The cell value must be an Integer, or the cast fails.
   */
  class StatusConfigTableRenderer
      extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
      // Example: a cell holding 2 shows the translation of getStatusLabel(2) in the colours the
      // provider returns for 2.
      int status = ((Integer) value).intValue();
      String statusStr = Translator.instance().getTranslation(ModelStatusUtils.getStatusLabel(status));
      Component ret = super.getTableCellRendererComponent(table, statusStr, isSelected, hasFocus, row, column);

      Color bgColor = backend.getStatusColorProvider().getBackground(status);
      Color fgColor = backend.getStatusColorProvider().getForeground(status);
      ret.setBackground(bgColor);
      ret.setForeground(fgColor);

      return ret;
    }
  }

  /**
   * Draws an operator code as a translated label; the cell value must be an Integer.
   */
  class OperatorTableRenderer extends DefaultTableCellRenderer
  {
    /**
     * Returns the default table cell renderer.
     *
     * @param table    the <code>JTable</code>
     * @param value    the value to assign to the cell at
     *                 <code>[row, column]</code>
     * @param isSelected true if cell is selected
     * @param hasFocus true if cell has focus
     * @param row      the row of the cell to render
     * @param column   the column of the cell to render
     * @return the default table cell renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
      int cellContentInt = ((Integer) value).intValue();
      // Maps the numeric operator code to its label key first, then translates that key for
      // display.
      String cellContentString = com.renvaza.ihivision.model.StatusConfigEntry.getOperatorStr(cellContentInt);
      cellContentString = Translator.instance().getTranslation(cellContentString);
      Component ret = super.getTableCellRendererComponent(table, cellContentString, isSelected, hasFocus, row, column);

      return ret;
    }
  }

  /**
   * Replaces all entries with one entry per item of the container's current value plus a final
   * "OTHER_VALUE" entry. Operator and status depend on the raw property type: the first MAC
   * variant uses operator 7 and status 2, the second uses operator 8 and status 4, and every other
   * type uses operator 7 and status 0. For example, a value that parses into three items gives
   * four entries. Any exception is printed and leaves the table unchanged, although statusConfig
   * may already have been replaced by then.
   */
  private void setCurrentValues()
  {
    try {
      String value = backend.getValueForGuiContainer(guiContainer);

      //convert value to StringList
      StringList allowedList = new StringList(value);
      //calculate number of entries we have to configure: allowedList.size() + 1 default entry ("other")
      statusConfig = new StatusConfigEntry[allowedList.size() + 1];
      // refValueLabel is never changed below, so every generated entry has an empty label.
      String refValue = "";
      String refValueLabel = "";
      int operator;
      int status;

      String rawPropertyTypeName = backend.getRawPropertyTypeNameForGuiContainer(guiContainer);
      // These checks depend on the array order: index 0 and index 1 of MAC_ADDRESS_VARIANT select
      // the two branches below.
      boolean accessPoints = MAC_ADDRESS_VARIANT[0].equals(rawPropertyTypeName);
      boolean stationList = MAC_ADDRESS_VARIANT[1].equals(rawPropertyTypeName);

      for (int i = 0; i < statusConfig.length; i++) {
        // The final slot always becomes the catch-all entry: operator 7, status 4.
        if (i == statusConfig.length - 1) {
          //last entry (default status) -> other
          refValue = "OTHER_VALUE";
          operator = 7;
          status = 4;
        } else {
          refValue = allowedList.get(i);
          if (accessPoints) {
            operator = 7;
            status = 2;
          } else if (stationList) {
            operator = 8;
            status = 4;
          } else {
            operator = 7;
            status = 0;
          }
        }
        statusConfig[i] = new StatusConfigEntry(refValue, refValueLabel, operator, status);
      }

      // A fresh model plus setModel and new cell editors, the same rebuild that newEntry and
      // deleteEntry perform.
      tableModel = new TableModelStatusConfigEntry();
      tableModel.setStatusConfig(statusConfig, true);
      tableStatusConfig.setModel(tableModel);
      tableSetCellEditors();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Add a new entry to the "multidimensional" status configuration.
   */
  private void newEntry()
  {
    int newStatus = 2;
    String newRefValue = startNewEntryDialog();

    // startNewEntryDialog returns "" on failure, and this test turns that into a no-op; a null
    // return would fail here instead.
    if (newRefValue.length() > 0) {
      StatusConfigEntry[] newSCEs = new StatusConfigEntry[statusConfig.length + 1];
      int j = 0;
      for (int i = 0; i < statusConfig.length; i++) {
        // Fires once, when the copy reaches the last old entry, so the new entry is written first
        // and the last old entry shifts one slot. Example: with entries [A, B, OTHER] the loop
        // copies A and B, then at j == 2 writes the new entry N and copies OTHER, giving [A, B, N,
        // OTHER].
        if (j == statusConfig.length - 1) {
          //Add a new entry before the "other" entry
          newSCEs[j] = new StatusConfigEntry(newRefValue, newRefValue, 7, newStatus);
          j++;
        }
        newSCEs[j] = statusConfig[i];
        j++;
      }
      // With no existing entries the loop never runs, so the new entry is placed directly into the
      // single slot.
      if (statusConfig.length == 0) {
        newSCEs[0] = new StatusConfigEntry(newRefValue, newRefValue, 7, newStatus);
      }
      statusConfig = newSCEs;

      tableModel = new TableModelStatusConfigEntry();
      tableModel.setStatusConfig(statusConfig, true);
      tableStatusConfig.setModel(tableModel);
      tableSetCellEditors();
    }
  }

  private void deleteEntry()
  {
    // Copies every entry except the selected row into an array one shorter; the delete button is
    // enabled only for a selected row that is not the "OTHER_VALUE" entry (see sensitiveButtons).
    int selectedRow = tableStatusConfig.getSelectedRow();
    if (selectedRow != -1) {
      StatusConfigEntry[] newSCEs = new StatusConfigEntry[statusConfig.length - 1];
      int j = 0;
      for (int i = 0; i < statusConfig.length; i++) {
        if (i != selectedRow) {
          newSCEs[j] = statusConfig[i];
          j++;
        }
      }
      statusConfig = newSCEs;

      // Replacing the model clears the table selection, so the delete button state is not
      // refreshed until the next mouse event.
      tableModel = new TableModelStatusConfigEntry();
      tableModel.setStatusConfig(statusConfig, true);
      tableStatusConfig.setModel(tableModel);
      tableSetCellEditors();
    }
  }

  /**
   * Enables delete only when a row is selected and its entry's reference value is not
   * "OTHER_VALUE". Row indices are used directly as indices into statusConfig, so the table rows
   * must stay in array order.
   */
  private void sensitiveButtons() {
    int selectedRow = tableStatusConfig.getSelectedRow();
    //mark as not selected if default status is selected
    if ((selectedRow != -1) && statusConfig[selectedRow].refValue.equals("OTHER_VALUE")) {
      selectedRow = -1;
    }
    buttonDelete.setEnabled(selectedRow != -1);
  }

  /**
   * Check if the status configuration should prompt for MAC addresses or strings.
   * @param propertyTypeName  raw property type name to be checked
   * @return  <b>true</b> if a MAC address variant shall be enforced, <b>false</b> otherwise
   */
  private boolean propertyRequiresMacAddressVariant(String propertyTypeName) {
    // Plain equality against each listed type name; a null name matches none and gives false.
    for (String propName : MAC_ADDRESS_VARIANT) {
      if (propName.equals(propertyTypeName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Shows a dialog that asks for a property value to use for a new status config entry.
   * Dialog is a OK-cancel dialog with one text field. Content decides what is tested for being a
   * valid value.
   * @return  user-entered value if dialog was committed with OK-button.
   */
  private String startNewEntryDialog() {
    // Uses the raw type name of guiContainer even in default mode, where it is -1. Any exception
    // while building or showing the dialog is printed and yields "", which newEntry ignores.
    try {
      String rawPropertyTypeName = backend.getRawPropertyTypeNameForGuiContainer(guiContainer);
      boolean forceMacAddr = propertyRequiresMacAddressVariant(rawPropertyTypeName);

      DialogStatusConfigNewStringListEntry innerDialog = new DialogStatusConfigNewStringListEntry(getDialogContext(), forceMacAddr);
      if (forceMacAddr) {
        // MAC variants start with the formatted null address in the field, so the user edits an
        // address of the right shape.
        innerDialog.displayValues(MacAddress.NULL_ADDRESS.toFormattedString());
      }

      // The cast requires this panel to sit inside a Dialog window; any other ancestor throws,
      // which the catch turns into "".
      Dialog top = (Dialog) SwingUtilities.getWindowAncestor(this);
      OkCancelDialog dialog = new IhvOkCancelDialog(top, innerDialog, getDialogContext(), true);

      Translator.instance().localizeComponent(dialog);
      dialog.pack();
      dialog.centerToOwner();
      dialog.setVisible(true);

      // setVisible on a modal dialog blocks until it closes, so the value is read only after the
      // user has finished.
      return innerDialog.getValue();
    } catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
  private com.renvaza.common.components.beans.BeanSeparator beanSeparatorProperty;
  private javax.swing.JButton buttonCurrentValues;
  private javax.swing.JButton buttonDelete;
  private javax.swing.JButton buttonNew;
  private javax.swing.JCheckBox checkBoxOverwrite;
  private javax.swing.JButton generateEventsButton;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JLabel labelBlanks;
  private javax.swing.JLabel labelComponent;
  private javax.swing.JLabel labelProperty;
  /**
   * The table's row order mirrors statusConfig; the action methods depend on this when they map
   * the selected row to an entry.
   */
  private javax.swing.JTable tableStatusConfig;
  // End of variables declaration//GEN-END:variables

}
