/*
 * Shows the IP and MAC address list of one device, or of several devices, in a sortable table and
 * can reload, export, print and store it. displayValues asks ProjectCache's remote project for the
 * list, hands it to the table model and takes the panel title from the container's description.
 * The reload button asks the remote project to rebuild the list for the stored container and then
 * runs displayValues again with the same flags. messageOK writes the list back only when the table
 * model reports a change. displayValues has to be called first, because until then guiContainer
 * stays -1, the reload button is hidden and no list has been loaded.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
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

/**
 * Dialog für die Anzeige der Mac- und IP-Adressen-Liste eines IP-Device.
 */
public class DialogDeviceIpMacAddrList extends IHVPanel
{
  /**
   * -1 means that no container has been shown yet; sensitiveButtons hides the reload button while
   * it has this value.
   */
  private int guiContainer = -1;
  private boolean addArpEntries = false;

  /**
   * Passed to the table model by setList, and converted to an array by messageOK, so the list sent
   * back to the remote project is this same list instance.
   */
  private List ipMacAddrList;

  private TableModelIpMacAddrEntry tableModel = null;

  private static final Logger LOGGER = Logger.getLogger(DialogDeviceIpMacAddrList.class.getName());

  /**
   * Only used to choose which help tag getHelpTag returns.
   */
  private final boolean allDevices;



  /**
   * Konstruktor
   * @param dialogContext
   * @param showDevice true, falls die Device-Spalte angezeigt werden soll
   * @param allDevices true, falls hier mehrere Geräte in einer Tabelle angezegit werden sollen
   */
  public DialogDeviceIpMacAddrList(IhvDialogContext dialogContext, boolean showDevice, boolean allDevices)
  {
    super(dialogContext);
    this.allDevices = allDevices;
    tableModel = new TableModelIpMacAddrEntry(showDevice);
    initComponents();

    tableProtocols.setSortFromAllColumns(false);

    // With auto resize off, the preferred widths set below become the real column widths, and the
    // table scrolls sideways instead of squeezing its columns.
    tableProtocols.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumnModel tcm =  tableProtocols.getTableHeader().getColumnModel();
    int column = 0;

    // The counter moves every later width one column to the right when the device column is shown,
    // so the model needs ten columns, or eleven with showDevice, or getColumn fails on the missing
    // index.
    if (showDevice) tcm.getColumn(column++).setPreferredWidth(100);

    tcm.getColumn(column++).setPreferredWidth(120);
    tcm.getColumn(column++).setPreferredWidth(100);
    tcm.getColumn(column++).setPreferredWidth(100);
    tcm.getColumn(column++).setPreferredWidth(100);
    tcm.getColumn(column++).setPreferredWidth(100);
    tcm.getColumn(column++).setPreferredWidth( 50);
    tcm.getColumn(column++).setPreferredWidth( 80);
    tcm.getColumn(column++).setPreferredWidth( 50);
    tcm.getColumn(column++).setPreferredWidth( 50);
    tcm.getColumn(column++).setPreferredWidth( 50);

    // Gives the empty area below the last row the table's colour instead of the viewport default.
    scrollPane1.getViewport().setBackground(tableProtocols.getBackground());
    // guiContainer is still -1 here, so the reload button starts out hidden.
    sensitiveButtons();
  }

  /**
   * @param guiContainer Container, dessen Daten angezeigt werden sollen.
   * @param addArpEntries true, falls die ARP-Liste des Containers angezeigt werden soll
   */
  public void displayValues(int guiContainer, boolean addArpEntries)
  {
    this.guiContainer = guiContainer;
    this.addArpEntries = addArpEntries;
    // The table is filled before the title lookup, so the rows are shown even if that lookup finds
    // no container.
    setInfoListToTable(guiContainer, addArpEntries);

    // A negative id skips the lookup; if the container is unknown, the exception is ignored and
    // the previous title is kept.
    if (guiContainer >= 0)
    {
      try
      {
        ProjectCache pc = ProjectCache.instance();
        GuiContainerAttributes attr = pc.getInfo(guiContainer);
        setTitle(getTranslation(attr.description));
      }
      catch (NoSuchGuiContainerException e) {}
    }

    sensitiveButtons();
  }

  /* (non-Javadoc)
   * @see com.renvaza.common.components.HPanel#getHelpTag()
   */
  public String getHelpTag()
  {
    if (allDevices)
    {
      return "DialogDeviceIpMacAddrListAllDevices";
    }
    return "DialogDeviceIpMacAddrList";
  }

  private void setInfoListToTable(int guiContainer, boolean addArpEntries)
  {
    // Arrays.asList alone returns a fixed-size view of the array; copying it into a Vector gives a
    // list that can grow and shrink.
    ipMacAddrList = new Vector(Arrays.asList(ProjectCache.instance().getRemoteProject().getIpMacAddrInfoList(guiContainer, addArpEntries)));
    tableModel.setList(ipMacAddrList);
    // Tells the table that all rows may have changed, so it reads the new list again and redraws.
    tableModel.fireTableDataChanged();
  }

  private void initComponents()
  {
    beanSeparator1 = new BeanSeparator();
    labelBlanks = new JLabel();
    scrollPane1 = new JScrollPane();
    tableProtocols = new JSortableTable();
    buttonPanel = new JPanel();
    buttonRescan = new JButton();
    exportButton = new JButton();
    printButton = new JButton();

    setLayout(new GridBagLayout());

    beanSeparator1.setText("MAC_IP_ADDR_LIST");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets( 5, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    // The blank text only reserves a narrow indent column to the left of the table.
    labelBlanks.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(labelBlanks, gridBagConstraints);

    // The model was created in the constructor before initComponents, so the table is bound to it
    // from the start.
    tableProtocols.setModel(tableModel);
    scrollPane1.setViewportView(tableProtocols);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 5, 5, 5, 5);
    add(scrollPane1, gridBagConstraints);

    buttonPanel.setLayout(new GridBagLayout());

    buttonRescan.setText("RELOAD");
    buttonRescan.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        buttonRescanActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets( 0, 5, 5, 5);
    buttonPanel.add(buttonRescan, gridBagConstraints);

    exportButton.setText("EXPORT");
    exportButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        exportButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets( 5, 5, 5, 5);
    buttonPanel.add(exportButton, gridBagConstraints);

    printButton.setText("PRINT");
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        printButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets( 5, 5, 5, 5);
    buttonPanel.add(printButton, gridBagConstraints);

    // The button panel sits in column 2 beside the table, anchored at the top so the buttons do
    // not drift down when the table grows tall.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets( 5, 0, 0, 5);
    add(buttonPanel, gridBagConstraints);
  }

  private void printButtonActionPerformed(ActionEvent evt)
  {
    Translator tl = Translator.instance();
    try
    {
      // Prints the table as it is currently shown, under the panel title and the translated list
      // heading.
      PrintHelper.printSimpleTableDocument(Locale.getDefault(),
                                           getTitle(),
                                           tl.getTranslation("MAC_IP_ADDR_LIST"),
                                           tableProtocols);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      // A failed print start is reported to the user as a message dialog, not passed on to the
      // caller.
      IHVOptionPane.showMessageDialog(this, tl.getTranslation("LAUNCH_ACROBAT_FAILED"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void exportButtonActionPerformed(ActionEvent evt)
  {
    final Translator tl = Translator.instance();
    // The exporter receives the format and target file from its caller and writes the table into
    // them; getTitle is read only when export runs, so it uses the title that displayValues last
    // set.
    Exporter exporter = new AbstractExporter(ExportHelper.getDefaultListExportFormats())
                        {
                          public void export(ExportFormat exportFormat, File outputFile)
                          {
                            ExportHelper.exportSimpleTableDocument(Locale.getDefault(),
                                                                   outputFile,
                                                                   exportFormat,
                                                                   null,
                                                                   DialogDeviceIpMacAddrList.this.getTitle(),
                                                                   tl.getTranslation("MAC_IP_ADDR_LIST"),
                                                                   tableProtocols);
                          }
                        };
    // ExportHelper.export runs the exporter with this panel as the parent component.
    ExportHelper.export(this, exporter);
  }





  private void buttonRescanActionPerformed(ActionEvent evt)
  {
    reloadIpMacAddrList();
  }

  /**
   * The remote project is only updated when the model has flagged a change; the result is true in
   * every case, so this panel never keeps the dialog open.
   */
  public boolean messageOK(boolean showError)
  {
    if (tableModel.getValueChanged())
    {
      // The typed array argument makes toArray return an IpMacAddrInfo[], which the cast and
      // setIpMacAddrInfoList need.
      IpMacAddrInfo[] array = (IpMacAddrInfo[]) ipMacAddrList.toArray(new IpMacAddrInfo[ipMacAddrList.size()]);
      ProjectCache.instance().getRemoteProject().setIpMacAddrInfoList(guiContainer, array);
    }

    return true;
  }



  /**
   * Shows a wait cursor during the remote reload, then restores whatever cursor was set before.
   */
  private void reloadIpMacAddrList()
  {
    Cursor oldCursor = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    ProjectCache.instance().getRemoteProject().reloadIpMacAddrList(guiContainer);

    // Reuses the stored addArpEntries flag, so a reload keeps the choice of whether ARP entries
    // are shown.
    displayValues(guiContainer, addArpEntries);

    setCursor(oldCursor);
  }

  private void sensitiveButtons()
  {
    // The reload button appears only once displayValues has set a container id other than -1.
    buttonRescan.setVisible(guiContainer != -1);
    buttonRescan.setEnabled(true);
  }

  private JButton exportButton;
  private JButton printButton;
  private JButton buttonRescan;
  private JLabel labelBlanks;
  private JPanel buttonPanel;
  private JScrollPane scrollPane1;
  private JSortableTable tableProtocols;
  private BeanSeparator beanSeparator1;
}
