/*
 * Shows the IP/MAC address pairs of a device in a sortable table with reload, export and print
 * buttons. displayValues stores the container id and ARP flag, fetches the list from the remote
 * project, hands it to the table model and sets the title from the container's description.
 * messageOK writes ipMacAddrList back to the project only when the table model reports a change.
 * Reload asks the project to refresh the list and then re-runs displayValues with the stored
 * parameters, so displayValues must have been called first.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class DialogDeviceIpMacAddrList extends IHVPanel {

  /**
   * Id des anzuzeigenden Devices.
   */
  private int guiContainer = -1;

  /**
   * Gibt an, ob ARP-Tabelleneinträge hinzugefügt werden sollen.
   */
  private boolean addArpEntries = false;

  /**
   * The ip-mac address list the shown table is based on.
   */
  private List ipMacAddrList;

  /**
   * Zugehöriges TableModel.
   */
  private TableModelIpMacAddrEntry tableModel = null;

  private static final Logger LOGGER =
      Logger.getLogger(DialogDeviceIpMacAddrList.class.getName());

  /**
   * Only selects which help tag getHelpTag returns.
   */
  private final boolean allDevices;

  private BeanSeparator beanSeparator1;

  private JPanel buttonPanel;

  private JButton buttonRescan;

  private JButton exportButton;

  private JLabel labelBlanks;

  private JButton printButton;

  private JScrollPane scrollPane1;

  /**
   * Holds the IP/MAC address rows of tableModel.
   */
  private JSortableTable tableProtocols;

  /**
   * Konstruktor.
   */
  public DialogDeviceIpMacAddrList(IhvDialogContext ihvDialogContext, boolean isIpPortList,  boolean allDevices) {
    super(ihvDialogContext);
    this.allDevices = allDevices;
    tableModel = new TableModelIpMacAddrEntry(isIpPortList);

    // Komponenten initialisieren
    initComponents();

    tableProtocols.setSortFromAllColumns(false);
    // With auto-resize off, columns keep the preferred widths set below and the scroll pane
    // scrolls horizontally.
    tableProtocols.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumnModel columnModel = tableProtocols.getTableHeader().getColumnModel();
    int colNum = 0;
    // The IP-port variant has one extra leading column of width 100, so the model needs 11 columns
    // rather than 10; fewer columns would fail in getColumn.
    if(isIpPortList) {
      columnModel.getColumn(colNum++).setPreferredWidth(100);
    }
    columnModel.getColumn(colNum++).setPreferredWidth( 120);

    columnModel.getColumn(colNum++).setPreferredWidth( 100);
    columnModel.getColumn(colNum++).setPreferredWidth( 100);

    columnModel.getColumn(colNum++).setPreferredWidth( 100);
    columnModel.getColumn(colNum++).setPreferredWidth( 100);

    columnModel.getColumn(colNum++).setPreferredWidth( 50);
    columnModel.getColumn(colNum++).setPreferredWidth( 80);

    columnModel.getColumn(colNum++).setPreferredWidth( 50);
    columnModel.getColumn(colNum++).setPreferredWidth( 50);
    columnModel.getColumn(colNum++).setPreferredWidth( 50);
    // Matching the viewport to the table background keeps the empty area below the rows from
    // standing out.
    scrollPane1.getViewport().setBackground(tableProtocols.getBackground());

    // sensitive Buttons einstellen
    sensitiveButtons();
  }

  public void displayValues(int guiContainer, boolean addArpEntries) {
    this.guiContainer = guiContainer;
    this.addArpEntries = addArpEntries;

    // Liste der ip mac address pairs erfragen und in Tabelle darstellen.
    setInfoListToTable(guiContainer, addArpEntries);

    // Titel setzen
    if(guiContainer >= 0) {
      try {
        setTitle(getTranslation(ProjectCache.instance().getInfo(guiContainer).description));
      }
      catch(NoSuchGuiContainerException e) {
        // do nothing!
      }
    }

    // Buttons freigeben
    sensitiveButtons();
  }



  @Override
  public String getHelpTag() {
    if(allDevices) {
      return "DialogDeviceIpMacAddrListAllDevices";
    }
    else {
      return "DialogDeviceIpMacAddrList";
    }
  }


  /**
   * Setzt die aktuellste "IP_MAC_ADDR_LIST" für ein mit <code>guiContainer</code>
   * beschriebenes Element in die Tabelle.
   */
  private void setInfoListToTable(int guiContainer, boolean addArpEntries) {
    // get data
    ipMacAddrList = new Vector(Arrays.asList(
        ProjectCache.instance().getRemoteProject().getIpMacAddrInfoList(guiContainer, addArpEntries)));
    // The returned array is wrapped in a Vector to give a resizable list; messageOK later saves
    // the entries of this list.
    tableModel.setList(ipMacAddrList);
    // Notifies the table that the whole data set changed, so rows are rebuilt after a fetch or
    // reload.
    tableModel.fireTableDataChanged();
  }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    beanSeparator1 = new BeanSeparator();
    labelBlanks = new JLabel();
    scrollPane1 = new JScrollPane();
    tableProtocols = new JSortableTable();
    buttonPanel = new JPanel();
    buttonRescan = new JButton();
    exportButton = new JButton();
    printButton = new JButton();

    //======== this ========
    setLayout(new GridBagLayout());

    //---- beanSeparator1 ----
    beanSeparator1.setText("MAC_IP_ADDR_LIST");
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    // Spans the spacer, table and button columns, so the separator runs across the full width.
    c.gridwidth = 3;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator1, c);

    //---- labelBlanks ----
    labelBlanks.setText("    ");
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 1;
    c1.fill = GridBagConstraints.BOTH;
    // The blank label in column 0 indents the table below the separator.
    add(labelBlanks, c1);

    //---- tableProtocols ----
    tableProtocols.setModel(tableModel);
    scrollPane1.setViewportView(tableProtocols);
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 1;
    c2.gridy = 1;
    c2.fill = GridBagConstraints.BOTH;
    // Both weights go to the table, so it takes all extra space when the panel grows.
    c2.weightx = 1.0;
    c2.weighty = 1.0;
    c2.insets = new Insets(5, 5, 5, 5);
    add(scrollPane1, c2);

    //======== buttonPanel ========
    {
      buttonPanel.setLayout(new GridBagLayout());

      //---- buttonRescan ----
      buttonRescan.setText("RELOAD");
      buttonRescan.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          buttonRescanActionPerformed(e);
        }
      });

      GridBagConstraints c3 = new GridBagConstraints();
      c3.gridx = 0;
      c3.gridy = 0;
      c3.fill = GridBagConstraints.HORIZONTAL;
      c3.insets = new Insets(0, 5, 5, 5);
      buttonPanel.add(buttonRescan, c3);

      //---- exportButton ----
      exportButton.setText("EXPORT");
      exportButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          exportButtonActionPerformed(e);
        }
      });

      GridBagConstraints c4 = new GridBagConstraints();
      c4.gridx = 0;
      c4.gridy = 1;
      c4.fill = GridBagConstraints.HORIZONTAL;
      c4.insets = new Insets(5, 5, 5, 5);
      buttonPanel.add(exportButton, c4);

      //---- printButton ----
      printButton.setText("PRINT");
      printButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          printButtonActionPerformed(e);
        }
      });

      GridBagConstraints c5 = new GridBagConstraints();
      c5.gridx = 0;
      c5.gridy = 2;
      c5.fill = GridBagConstraints.HORIZONTAL;
      c5.insets = new Insets(5, 5, 5, 5);
      buttonPanel.add(printButton, c5);
    }
    GridBagConstraints c6 = new GridBagConstraints();
    c6.gridx = 2;
    c6.gridy = 1;
    // Keeps the buttons at the top of their cell instead of centered beside a tall table.
    c6.anchor = GridBagConstraints.NORTH;
    c6.insets = new Insets(5, 0, 0, 5);
    add(buttonPanel, c6);
  }

  private void printButtonActionPerformed(ActionEvent e) {
    Translator translator = Translator.instance();
    try {
      // create and display the document
      PrintHelper.printSimpleTableDocument(Locale.getDefault(), getTitle(), translator.getTranslation("MAC_IP_ADDR_LIST"), this.tableProtocols);
    }
    catch(IOException exception) {
      // A failed print is reported as a translated error dialog on this panel; the table is
      // unchanged.
      exception.printStackTrace();
      IHVOptionPane.showMessageDialog(DialogDeviceIpMacAddrList.this,
                                  translator.getTranslation("LAUNCH_ACROBAT_FAILED"),
                                  translator.getTranslation("ERROR"),
                                  JOptionPane.ERROR_MESSAGE);
    }
  }

  private void exportButtonActionPerformed(ActionEvent e) {
    final Translator tl = Translator.instance();
    // The exporter gets the default list formats; when ExportHelper calls export with a format and
    // file, the table is written with the same title and heading as printing.
    ExportHelper.export(this, new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {
      @Override
      public void export(ExportFormat format, File fileName)
      {
        ExportHelper.exportSimpleTableDocument(Locale.getDefault(), fileName, format, null,
            DialogDeviceIpMacAddrList.this.getTitle(),
            tl.getTranslation("MAC_IP_ADDR_LIST"), tableProtocols);
      }
    });
  }

  private void buttonRescanActionPerformed(ActionEvent e) {
    reloadIpMacAddrList();
  }

  @Override
  public boolean messageOK(boolean checkOnly) {
    // Änderung in der Tabelle erfolgt?
    if(tableModel.getValueChanged()) {
      // ja -> neue Liste abspeichern
      IpMacAddrInfo[] ipMacAddrList2 =
          (IpMacAddrInfo[]) ipMacAddrList.toArray(new IpMacAddrInfo[ipMacAddrList.size()]);
      // Saves the whole list for the stored container, not only the changed rows.
      ProjectCache.instance().getRemoteProject().setIpMacAddrInfoList(guiContainer, ipMacAddrList2);
    }
    // sowieso alles OK.
    return true;
  }

  
  /**
   * Lädt die aktuellste "IP_MAC_ADDR_LIST" für ein mit <code>guiContainer</code>
   * beschriebenes Element erneut aus dem Projekt.
   */
  private void reloadIpMacAddrList() {
    // The wait cursor stays up during the remote reload and the redisplay, then the previous
    // cursor is restored.
    Cursor oldCursor = getCursor();
    // Sanduhr setzen
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    ProjectCache.instance().getRemoteProject().reloadIpMacAddrList(guiContainer);
    // Re-fetches with the stored ARP flag, so the reloaded table matches how the panel was first
    // filled.
    displayValues(guiContainer, addArpEntries);
    // Cursor wiederherstellen
    setCursor(oldCursor);
  }

  /**
   * Setzt Sichtbarkeit und sensitiv Flags der relevanten Buttons auf der Tabseite.
   * <br>Wird u. a. von <code>displayValues()</code> aufgerufen.
   * <br>Beteiligte Eigenschaften: <code>guiContainer</code>
   */
  private void sensitiveButtons() {
    // Hidden until a container is set; guiContainer stays -1 until displayValues assigns another
    // id.
    buttonRescan.setVisible(guiContainer != -1);
    buttonRescan.setEnabled(true);
  }
}
