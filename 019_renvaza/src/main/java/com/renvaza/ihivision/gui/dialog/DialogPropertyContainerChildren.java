/*
 * Shows the polling settings (PollingInfo entries) of one GUI container of the remote project in a
 * sortable table, and lets the user edit or switch them off. displayValues fetches the list
 * through ProjectCache, optionally filters it to monitored properties, hands it to the shared
 * table model and sets the title from the container's description. While edit mode is on, a
 * double-click opens a property dialog on the clicked entry, and the disable button turns polling
 * off for every polling entry, both locally and on the remote project. The panel registers itself
 * with the edit-mode sender in the constructor and must be unregistered through release; export
 * and print render the table as currently shown.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Listens to edit-mode changes so that the disable button and double-click editing are available
 * only in edit mode.
 */
public class DialogPropertyContainerChildren extends IHVPanel
    implements EditModeInfoListener {
  private JPanel     buttonPanel;
  private JButton    exportButton;
  private JLabel     fillerLeft;
  private JButton    printButton;
  /**
   * Disables polling for all listed entries; its enabled state always mirrors the current edit
   * mode.
   */
  private JButton    jButton1;
  private JSortableTable  table;
  private JScrollPane     tableScroller;
  private BeanSeparator    title;

  /**
   * Model shown by the table; row indices from the table are used directly on pollingInfoList, so
   * the model's rows must keep the same order as that list.
   */
  private final TableModelMonitorProperty tableModel;
  /**
   * Stays null until displayValues is called with a non-negative container id; afterwards it holds
   * the filtered list that was last handed to the model.
   */
  private List<PollingInfo> pollingInfoList;
  private int                 guiContainer;
  /**
   * Selects both the filter applied when loading and the help tag returned by getHelpTag.
   */
  private boolean      monitoredPropertiesOnly = false;

  private final EditModeInfoSender editModeSender;

  /**
   * Create a new dialog and initialise the gui elements.
   *
   * @param context The IhvDialogContext.
   */
  public DialogPropertyContainerChildren(IhvDialogContext context) {
    super(context);

    editModeSender = context.getEditModeInfoSender();
    editModeSender.addCBDataListener(this);

    tableModel = new TableModelMonitorProperty(editModeSender);

    // Must run before any use of table or tableScroller below, since it creates them.
    initComponents();

    table.setSortFromAllColumns(false);

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Replaces the placeholder four-column model set in initComponents, so the width setup below
    // addresses this model's columns.
    table.setModel(tableModel);
    table.initialSort();

    // initialise the column widths.
    TableColumnModel tcm = table.getTableHeader().getColumnModel();
    // Indices 0 to 10 require the model to have at least eleven columns; with fewer, getColumn
    // throws and construction fails.
    tcm.getColumn(0).setPreferredWidth(300);
    tcm.getColumn(1).setPreferredWidth(120);
    tcm.getColumn(2).setPreferredWidth(60);
    tcm.getColumn(3).setPreferredWidth(40);
    tcm.getColumn(4).setPreferredWidth(40);
    tcm.getColumn(5).setPreferredWidth(100);
    tcm.getColumn(6).setPreferredWidth(40);
    tcm.getColumn(7).setPreferredWidth(40);
    tcm.getColumn(8).setPreferredWidth(75);
    tcm.getColumn(9).setPreferredWidth(40);
    tcm.getColumn(10).setPreferredWidth(40);

    // Gives the empty viewport area below the last row the same color as the table.
    tableScroller.getViewport().setBackground(table.getBackground());

    // Sets the initial button state, because processCBData only reacts when the edit mode changes
    // afterwards.
    EditModeInfo cbData = editModeSender.getCurrentCBData();
    sensitiveButtons(cbData.editMode);
  }


  @Override
  public void release(ReleaseContext context) {
    // Unregisters before the superclass releases, so the sender no longer calls back into a
    // released panel.
    editModeSender.removeCBDataListener(this);

    super.release(context);
  }

  /**
   * Nothing to validate or apply here.
   * @return always true.
   */
  @Override
  public boolean messageOK(boolean showError) {
    return true;
  }

  @Override
  public void processCBData(final EditModeInfo cbData) {
    // Events without a mode change leave the button as it is.
    if (cbData.editModeChanged) {
      sensitiveButtons(cbData.editMode);
    }
  }

  private void sensitiveButtons(final boolean isInEditMode) {
    jButton1.setEnabled(isInEditMode);
  }

  private void setPollingInfoListToTable(int guiContainer, boolean monitoredPropertiesOnly) {
    this.monitoredPropertiesOnly = monitoredPropertiesOnly;
    // Arrays.asList returns a fixed-size view, so it is copied into a Vector to get a list that
    // can be changed in place.
    pollingInfoList = new Vector<PollingInfo>(
        Arrays.asList(ProjectCache.instance().getRemoteProject().getPollingInfoList(guiContainer, false)));
    // The filtered result replaces the field, so later row lookups and the disable loop see only
    // the entries that are shown.
    pollingInfoList =
        TableModelMonitorProperty.getFilteredList(pollingInfoList, monitoredPropertiesOnly);
    tableModel.setList(pollingInfoList);
  }

  private void setPollingInfoListFromTable(int guiContainer) {
    // Sends the whole list back in its current order as an array, replacing the container's
    // polling list on the remote project.
    PollingInfo[] array = pollingInfoList.toArray(
        new PollingInfo[pollingInfoList.size()]);

    ProjectCache.instance().getRemoteProject().setPollingInfoList(guiContainer, array);
  }

  /**
   * Shows the polling info of the given container and sets the title to its description.
   */
  public void displayValues(int guiContainer, boolean monitoredPropertiesOnly) {
    // The id is stored even when negative, but then table and title keep their previous contents.
    this.monitoredPropertiesOnly = monitoredPropertiesOnly;
    // store the container id
    this.guiContainer = guiContainer;

    // if an Id is given, show the values of the object
    if (guiContainer >= 0) {
      setPollingInfoListToTable(guiContainer, monitoredPropertiesOnly);

      // set the names of the container
      final ProjectCache pc = ProjectCache.instance();
      try {
        GuiContainerAttributes attr =
            pc.getInfo(guiContainer);
        // If the container no longer exists the exception is ignored and the previous title stays.
        setTitle(getTranslation(attr.description));
      } catch (NoSuchGuiContainerException e) {
      }
    }
  }

  /** This method is called from within the constructor to
   * initialise the form.
   */

  private void initComponents() {
    title = new BeanSeparator();
    tableScroller = new JScrollPane();
    table = new JSortableTable();
    fillerLeft = new JLabel();
    buttonPanel = new JPanel();
    exportButton = new JButton();
    printButton = new JButton();
    jButton1 = new JButton();

    setLayout(new GridBagLayout());

    // Layout: title spans row 0 across three columns, row 1 holds a spacer, the table (which takes
    // all extra space) and the button column anchored at the top.
    title.setText("PROPERTIES");
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(10, 5, 5, 5);
    add(title, gridBagConstraints);

    // Placeholder model only; the constructor replaces it right after initComponents returns.
    table.setModel(new javax.swing.table.DefaultTableModel(
        new Object[][] { {null, null, null, null},
                         {null, null, null, null},
                         {null, null, null, null},
                         {null, null, null, null}},
        new String[] {"Title 1", "Title 2", "Title 3", "Title 4"}));
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent evt) {
        tableMousePressed(evt);
      }
    });

    tableScroller.setViewportView(table);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.00;
    gridBagConstraints.weighty = 1.00;
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    add(tableScroller, gridBagConstraints);

    fillerLeft.setText("     ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    add(fillerLeft, gridBagConstraints);

    buttonPanel.setLayout(new GridBagLayout());

    exportButton.setText("EXPORT");
    exportButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        exportButtonActionPerformed(evt);
      }
    });

    // No grid position is set, so the export button falls into the first free cell, above print
    // (row 1) and disable (row 2).
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    buttonPanel.add(exportButton, gridBagConstraints);

    printButton.setText("PRINT");
    printButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        printButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(printButton, gridBagConstraints);

    jButton1.setText("DISABLE_POLLING");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(jButton1, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    add(buttonPanel, gridBagConstraints);

  }


  private void printButtonActionPerformed(ActionEvent evt) {
    Translator tl = Translator.instance();
    try {
      // The document gets the panel title, the translated MONITOR heading and the table as
      // currently sorted; on IOException the trace is printed and a translated error dialog is
      // shown instead.
      PrintHelper.printSimpleTableDocument(Locale.getDefault(), getTitle(),
                                           tl.getTranslation("MONITOR"), table);
    } catch (IOException ex) {
      ex.printStackTrace();
      IHVOptionPane
          .showMessageDialog(this,
                             tl.getTranslation("LAUNCH_ACROBAT_FAILED"),
                             tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void exportButtonActionPerformed(ActionEvent evt) {
    Translator tl = Translator.instance();
    // Only the formats are given here; ExportHelper.export later calls export with the format and
    // file the user picked, and the qualified this refers to the panel from inside the anonymous
    // class.
    Exporter exporter = new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {
      @Override
      public void export(ExportFormat exportFormat, File outputFile) {
        ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, exportFormat, null,
            DialogPropertyContainerChildren.this.getTitle(),
            tl.getTranslation("MONITOR"), DialogPropertyContainerChildren.this.table);
      }
    };
    ExportHelper.export(this, exporter);
  }

  private void tableMousePressed(MouseEvent evt) {
    mouseEvent(evt);
  }

  private void jButton1ActionPerformed(ActionEvent evt) {

    final int ret = IHVOptionPane.showConfirmDialog(this,
        Translator.instance().getTranslation("${DISABLE_POLLING_ARE_YOU_SURE}"),
        Translator.instance().getTranslation("WARNING"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

    // Cancelling or closing the dialog leaves everything unchanged.
    if (ret == JOptionPane.OK_OPTION) {

      final RemoteProject project = ProjectCache.instance().getRemoteProject();

      // Only entries with polling on are touched; for each, the local copy and the remote project
      // get the same three zeroed values under the entry's guiId.
      for (PollingInfo pollingInfo : pollingInfoList) {
        if (pollingInfo.polling) {
          pollingInfo.polling = false;
          pollingInfo.pollingInterval = 0;
          pollingInfo.recordHistoryRingbufferSize = 0;

          project.setPolling(pollingInfo.guiId, false);
          project.setPollingInterval(pollingInfo.guiId, 0);
          project.setRecordHistoryRingbufferSize(pollingInfo.guiId, 0);
        }
      }
      // Handing the same list back makes the table show the changed values.
      tableModel.setList(pollingInfoList);

      // reset the default preferences for polling;
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE, false);
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION, false);
      UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY, false);
      UserPrefs.instance().fireUpdateComplete();
    }
  }

  private TableModelMonitorProperty getTableModel() {
    // The table may hold the real model wrapped in a NestedTableModel; either way the result is
    // cast, and any other model type throws ClassCastException.
    TableModel m = table.getModel();
    if (m instanceof NestedTableModel) {
      return (TableModelMonitorProperty) ((NestedTableModel) m).getRealModel();
    }
    return (TableModelMonitorProperty) m;
  }

  private void mouseEvent(MouseEvent evt) {

    // Clicks outside edit mode are ignored entirely.
    if (!editModeSender.getCurrentCBData().editMode) {
      return;
    }

    if (evt.getClickCount() == 2) {
      // The row is used as an index into pollingInfoList, so it has to be a model row, not a view
      // row of the sorted table.
      int row = table.modelRowAtPoint(evt.getPoint());

      // A negative row means the click hit no row, for example below the last one.
      if (row < 0) {
        return;
      }

      try {

        PollingInfo pi = pollingInfoList.get(row);

        Window owner = (Window) getTopLevelAncestor();
        Frame f = null;
        try {
          // The parent window's owner is used as dialog parent only if it is a Frame; otherwise f
          // stays null.
          f = (Frame) owner.getOwner();
        }
        catch (ClassCastException e) {
        }
        // The dialog receives the PollingInfo object from the list itself, so the table is
        // refreshed afterwards to show any values it changed.
        DialogProperty.openDialog(f, pi.guiId, pi, getDialogContext());

        tableModel.fireTableDataChanged();

      }
      catch (Exception e) {
        e.printStackTrace();

        Translator t = Translator.instance();
        IHVOptionPane.showMessageDialog(this,
                                        t.getTranslation("CREATE_EDITOR_FAILED"),
                                        t.getTranslation("ERROR"),
                                        JOptionPane.ERROR_MESSAGE);

      }
    }
  }


  @Override
  public String getHelpTag() {
    // The monitoring view gets its own help tag; otherwise the inherited tag is used.
    if (monitoredPropertiesOnly) {
      return "DialogMonitoring";
    }

    return super.getHelpTag();
  }
}
