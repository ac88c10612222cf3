package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.GuiClipboard;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;
import com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog zum Kopieren schon bekannter Geraete aus der Zwischenablage. Dort kann man z.B.
 * auswaehlen, welche Einstellungen von den Ursprungs-Geraeten mitkopiert werden sollen, ob den neuen
 * Geraeten andere Ipadressen zugeordnet werden sollen, oder ob die Geraete nach dem Kopieren
 * gescannt werden sollen.
 */
public class DialogCopyDevices extends IHVPanel implements
    DialogTableEditorListener<CopyDeviceInfo>, ListSelectionListener {

  /**
   * Pixel widths for the five table columns, in column order.
   */
  private static final int[] TABLE_COLUMN_WIDTHS = { 150, 150, 150, 150, 60 };

  private final IAuthorizedSession authorizedSession;
  private final RemoteProject project;

  /** Alle id's aller ausgewählten Nodes */
  private final int[] guiContainers;

  /** Liste mit den Copy-Params aller vom Benutzer ausgewählten Nodes */
  private final List<CopyDeviceInfo> copyDeviceList;

  private final TableModelCopyDevices tableModel;

  /**
   * Button zum berechnen der neuen Ip-Adressen. Disabled, solange keine Ip-Addr vergeben oder
   * berechnet wurde.
   */
  private final JButton calcOffsetButton;

  /**
   * Button zum zurücksetzen der neuen Destination-Ip-Addressen.
   */
  private final JButton resetButton;

  /** Parent-Id, als Ziel fuer die Zwischenablage. */
  private final int parent;

  /**
   * One shared dialog for all calls. While it is non-null, openDialog shows it again and ignores
   * the new guiContainers and parent arguments.
   */
  private static OkCancelDialog outerDialog = null;

  /** Öffnet die GUI als Dialog. */
  public static void openDialog(Window parentWindow, IhvDialogContext context, int[] guiContainers,
      int parent) {
    if (outerDialog == null) {

      DialogCopyDevices innerDialog = new DialogCopyDevices(context, guiContainers, parent);

      outerDialog = new IhvOkCancelDialog(parentWindow, innerDialog, context, true) {
        @Override
        public void dialogClosing(boolean cancelled) {
          DialogCopyDevices.closeDialog();
          super.dialogClosing(cancelled);
        }
      };
      outerDialog.removeScrollPane();
      outerDialog.setTitle("COPY_DEVICES");
      Translator.instance().localizeComponent(outerDialog);

      // Es gibt nur eine Instanz der Dialogbox; ihre Groesse wird fest vorgegeben.
      outerDialog.setSize(900, 600);
      outerDialog.centerToOwner();
    }
    // Wenn die Dialogbox schon existiert, wird einfach das alte
    // Modell weiterverwendet.
    outerDialog.setVisible(true);
  }

  /** Wenn der dialog beendet wurde, die Instanz loeschen. */
  public static void closeDialog() {
    outerDialog = null;
  }

  /** Creates new form DialogCopyDevices. */
  public DialogCopyDevices(IhvDialogContext context, int[] guiContainers, int parent) {
    super(context);
    this.guiContainers = guiContainers;
    this.parent = parent;
    authorizedSession = context.getAuthorizedSession();
    project = ProjectCache.instance().getRemoteProject();

    copyDeviceList = new ArrayList<>();
    // Copied into a list of our own, so it can be sorted and later refilled by checkForErrors.
    for (CopyDeviceInfo cdi : project.getCopyDeviceList(guiContainers)) {
      copyDeviceList.add(cdi);
    }
    // Sorted by source address. calcWithOffset walks this order, so an offset taken from one row
    // applies to the rows that follow it.
    Collections.sort(copyDeviceList, (o1, o2) -> {
      InetAddress i1 = TableModelCopyDevices.getInetAddress(o1.sourceIpAddress);
      InetAddress i2 = TableModelCopyDevices.getInetAddress(o2.sourceIpAddress);
      return new InetAddressComparator().compare(i1, i2);
    });

    initComponents();

    // View sorting is off, so the visible row order stays the list order that calcWithOffset uses.
    tableEditor.getTable().setSortingEnabled(false);
    tableModel = new TableModelCopyDevices(copyDeviceList);
    tableEditor.setup(copyDeviceList, tableModel, TABLE_COLUMN_WIDTHS, CopyDeviceInfo.class,
        DialogCopyDevicesEntry.class, this, this, context);
    tableEditor.setNewButtonVisible(false);
    tableEditor.setEditButtonVisible(true);
    tableEditor.setDuplicateButtonVisible(false);
    tableEditor.setRemoveButtonVisible(false);
    JSortableTable st = tableEditor.getTable();
    // Column 3 holds the destination address. Its renderer marks conflicting entries in red.
    st.getColumnModel().getColumn(3).setCellRenderer(new IpAddrCellRenderer());

    // Berechnet die Ziel-Ip-Adressen mit Offset
    calcOffsetButton = tableEditor.addButton("CALC_WITH_OFFSET", true, this);
    calcOffsetButton.addActionListener(e -> {
      calcWithOffset();
      sensitiveCalcOffsetButton();
    });

    resetButton = tableEditor.addButton("RESET", true, this);
    resetButton.addActionListener(e -> {
      resetDestIpAddresses();
      sensitiveResetButton();
      checkForErrors();
    });

    // Any model change, whether from an edit, a calculation or a reset, re-evaluates both buttons
    // and re-runs the address check.
    tableModel.addTableModelListener(e -> {
      sensitiveCalcOffsetButton();
      sensitiveResetButton();
      checkForErrors();
    });

    // Initiale Buttonzustaende.
    sensitiveCalcOffsetButton();
    sensitiveResetButton();
    // Buttonzustand, wenn CopyDeviceCredentials-Checkbox händisch gesetzt wurde
    sensitiveCopyDeviceCredentials();

    // Initiale Fehler-Kontrolle
    checkForErrors();
  }

  private void initComponents() {// GEN-BEGIN:initComponents
    tableEditor = new IhvDialogTableEditor<>();
    jPanel1 = new JPanel();
    checkBoxCopyDeviceCredentials = new JCheckBox();
    checkBoxCopyEventForwarding = new JCheckBox();
    checkBoxCopyEventActionsAlarms = new JCheckBox();
    checkBoxCopyTaskdefinitionsAndSchedules = new JCheckBox();
    checkBoxScanDevicesAfterCopy = new JCheckBox();
    labelFill1 = new JLabel();
    labelFill2 = new JLabel();

    setLayout(new BorderLayout());
    add(tableEditor, BorderLayout.CENTER);

    jPanel1.setLayout(new GridBagLayout());

    checkBoxCopyDeviceCredentials.setSelected(true);
    checkBoxCopyDeviceCredentials.setText("COPY_DEVICE_CREDENTIALS"); // NOI18N
    checkBoxCopyDeviceCredentials.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        checkBoxCopyDeviceCredentialsActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    jPanel1.add(checkBoxCopyDeviceCredentials, gridBagConstraints);

    checkBoxCopyEventForwarding.setSelected(true);
    checkBoxCopyEventForwarding.setText("COPY_EVENT_FORWARDING");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    jPanel1.add(checkBoxCopyEventForwarding, gridBagConstraints);

    checkBoxCopyEventActionsAlarms.setSelected(true);
    checkBoxCopyEventActionsAlarms.setText("COPY_EVENT_ACTIONS_ALARMS");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    jPanel1.add(checkBoxCopyEventActionsAlarms, gridBagConstraints);

    checkBoxCopyTaskdefinitionsAndSchedules.setSelected(true);
    checkBoxCopyTaskdefinitionsAndSchedules.setText("COPY_TASKDEFINITIONS_AND_SCHEDULES");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    jPanel1.add(checkBoxCopyTaskdefinitionsAndSchedules, gridBagConstraints);

    checkBoxScanDevicesAfterCopy.setText("SCAN_DEVICES_AFTER_COPY");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    jPanel1.add(checkBoxScanDevicesAfterCopy, gridBagConstraints);

    labelFill1.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    jPanel1.add(labelFill1, gridBagConstraints);

    labelFill2.setText("     ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel1.add(labelFill2, gridBagConstraints);

    add(jPanel1, BorderLayout.PAGE_END);
  }// GEN-END:initComponents

  private void checkBoxCopyDeviceCredentialsActionPerformed(ActionEvent evt) {
    sensitiveCopyDeviceCredentials();
  }

  // /////////////////////////////////////////////////////////////////////////////
  // wird aufgerufen, wenn sich der Inhalt der Tabelle geändert hat
  @Override
  public void dataModified() {
    // The listener registered in the constructor reacts to this event, updating the buttons and
    // re-running the check.
    tableModel.fireTableDataChanged();
  }

  // /////////////////////////////////////////////////////////////////////////////
  // wird aufgerufen, wenn der Editor gleich geöffnet wird.
  public void editorOpened(DialogTableEntryEditor editor) {
  }

  // /////////////////////////////////////////////////////////////////////////////
  // wird aufgerufen, wenn ein Eintrag hinzugefügt wurde
  @Override
  public void tableRowAdded(CopyDeviceInfo tableRow) {
  }

  // /////////////////////////////////////////////////////////////////////////////
  // wird aufgerufen, wenn ein Eintrag geaendert wurde
  @Override
  public void tableRowModified(CopyDeviceInfo tableRow) {
  }

  // /////////////////////////////////////////////////////////////////////////////
  // wird aufgerufen, wenn ein Eintrag geloescht wurde
  @Override
  public void tableRowRemoved(CopyDeviceInfo tableRow) {
  }

  // /////////////////////////////////////////////////////////////////////////////
  // wird aufgerufen, wenn die Tabellenselektion geändert wurde.
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Buttons aktualisieren und ggf. auch für die Farbe sorgen
    sensitiveResetButton();
    checkForErrors();
  }

  // /////////////////////////////////////////////////////////////////////////////
  // Wenn er true zurueckgibt, kann der dialog mit ok verlassen werden
  @Override
  public boolean messageOK(boolean showError) {
    // OK is refused while any row has destIpAddrAlreadyUsed set. checkForErrors runs first, so
    // these flags reflect the current entries.
    boolean hasError = false;

    // Kontrolle ueber Fehler, wie doppelte IP-Adressen o.ä.
    checkForErrors();

    // Wenn es einen Fehler gibt, darf erst gecancelt werden
    for (CopyDeviceInfo copyDeviceInfo : copyDeviceList) {
      if (copyDeviceInfo.destIpAddrAlreadyUsed) {
        hasError = true;
      }
    }
    // Das Kopieren nur erlauben, wenn es keine Fehler gab.
    if (hasError) {
      if (showError) {
        IHVOptionPane.showMessageDialog(this,
            Translator.instance().getTranslation(
                "${IP_ADDR_ALREADY_IN_USE_OR_ASSIGNED_MULTIPLE_TIMES}!"),
            Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      }
      return false;
    }

    // Liste der Nodes (GuiContainer), die kopiert werden sollen
    CopyGuiContainerInfo[] copyGuiContainerArray = null;

    // Liste der Devices (Leafs), die kopiert werden sollen
    CopyDeviceInfo[] copyDeviceArray = null;

    // Details, wie kopiert werden soll (z.B. Device-Credentials, etc.)
    DeepCopyParams params = null;

    // Ausgewaehlte Nodes aus der Zwischenablage
    GuiClipboard.CopyMoveInfo cmi = null;

    // Ausgewählte Nodes aus der Zwischenablage holen.
    try {
      // Pastes into parent. On OperationFailedException nothing is copied, and returning false
      // keeps the dialog open.
      cmi = GuiClipboard.instance().paste(parent, true);
    } catch (OperationFailedException oe) {
      // Achtung: Sollte immer schon vorher prüfen, ob es nicht erlaubte Nodes
      // in der Clipboard hat. Spätestens wenn der Benutzer die Kopieren-Aktion
      // ausführt, sollte klar sein, was kopiert werden darf u. was nicht.
      // Daher ist es eigentlich ein eher seltener Fehler, aber falls doch
      // einer auftreten sollte, wird diese Message angezeigt:
      String message = Translator.instance().getTranslation(oe.reason);
      IHVOptionPane.showMessageDialog(getParent(), message, Translator.instance()
          .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Container aus Tabelle holen -> Ziel inkl. zugeordneter Ips.
    copyDeviceArray = copyDeviceList.toArray(new CopyDeviceInfo[copyDeviceList.size()]);

    // Details, wie kopiert werden soll
    params = new DeepCopyParams(checkBoxCopyDeviceCredentials.isSelected(),
        checkBoxCopyEventForwarding.isSelected(), checkBoxCopyEventActionsAlarms.isSelected(),
        checkBoxCopyTaskdefinitionsAndSchedules.isSelected(),
        checkBoxScanDevicesAfterCopy.isSelected());

    // Die einzelnen Nodes (der Reihe nach) kopieren.
    List<CopyGuiContainerInfo> copyGuiContainerList = new ArrayList<>();

    // Gehe alle zu kopierenden Objekte durch (eigentlich sind sie schon in der
    // Clipboard, aber noch in der Liste mal mit allen infos zu UIId, etc.
    if (cmi != null && guiContainers.length == cmi.getGuiContainers().length) {
      for (int i = 0; i < guiContainers.length; i++) {
        // Liste aller zu kopierenden Container zusammenstellen.
        copyGuiContainerList.add(new CopyGuiContainerInfo(guiContainers[i], cmi
            .getGuiContainers()[i], 0L));
      }
    }
    copyGuiContainerArray = copyGuiContainerList
        .toArray(new CopyGuiContainerInfo[copyGuiContainerList.size()]);

    // Kopieren im Projekt ausfuehren
    project.deepCopyGuiContainer(copyGuiContainerArray, copyDeviceArray, params);

    return true;
  }

  @Override
  public String getHelpTag() {
    return "DialogCopyFromTemplate";
  }

  /**
   * Enabled as soon as any row has an entered or a calculated destination address.
   */
  private void sensitiveCalcOffsetButton() {
    boolean enable = false;

    // Anfangs (wenn kein Wert eingetragen ist) Calc. disablen.
    // Wenn eine Ip-Addr. vom Nutzer eingetragen wurde, enablen.
    if (userEnteredIpAddress()) {
      enable = true;
    }
    // Wenn eine Ip-Addr. vom System berechnet wurde, enablen.
    for (CopyDeviceInfo cdi : copyDeviceList) {
      if (!TableModelCopyDevices.isEmptyOrNullIpAddress(cdi.destinationIpAddressCalculated)) {
        enable = true;
      }
    }

    calcOffsetButton.setEnabled(enable);
  }

  // /////////////////////////////////////////////////////////////////////////////////////
  // enabled den Reset-Button, wenn mindestens ein ausgewaehltes Geraet eine eingetragene
  // oder berechnete Ziel-Ip-Addr. hat.
  private void sensitiveResetButton() {
    boolean enable = false;

    // Looks only at the selected rows, unlike sensitiveCalcOffsetButton, which looks at all rows.
    List<CopyDeviceInfo> selection = tableEditor.getSelection();
    for (CopyDeviceInfo copyDeviceInfo : selection) {
      if (!TableModelCopyDevices.isEmptyOrNullIpAddress(copyDeviceInfo.destinationIpAddress)) {
        enable = true;
      }
      if (!TableModelCopyDevices
          .isEmptyOrNullIpAddress(copyDeviceInfo.destinationIpAddressCalculated)) {
        enable = true;
      }
    }
    resetButton.setEnabled(enable);
  }

  // /////////////////////////////////////////////////////////////////////////////////////
  // Ueberprueft, ob in der Eingabe ein Fehler vorliegt, z.B. Ip-Addr mehrfach vergeben.
  private void checkForErrors() {
    CopyDeviceInfo[] copyDeviceArray = copyDeviceList.toArray(new CopyDeviceInfo[copyDeviceList
        .size()]);
    // The project returns the array with the conflict flags set. The list is cleared and refilled
    // rather than reassigned, because tableModel and tableEditor hold this same list object.
    copyDeviceArray = project.checkForUsedOrMultipleIpAddresses(copyDeviceArray);

    // Ueberschreibe die alte Liste zur Anzeige des Nutzers
    copyDeviceList.clear();
    for (CopyDeviceInfo cdi : copyDeviceArray) {
      copyDeviceList.add(cdi);
    }
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // liefert true, wenn es eine Zieldestination gibt, die nicht leer und ungleich 0.0.0.0 ist
  private boolean userEnteredIpAddress() {
    for (CopyDeviceInfo copyDeviceInfo : copyDeviceList) {
      if (!copyDeviceInfo.destinationIpAddress.isEmpty()
          && !copyDeviceInfo.destinationIpAddress.equals("0.0.0.0")) {
        return true;
      }
    }
    return false;
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // Aktion des 'Berechnen' Buttons.
  // Berechne aufgrund des Offsets zwischen Quell- und vorgegebener
  // Ziel-IP-Adresse
  // /////////////////////////////////////////////////////////////////////////////////////
  private void calcWithOffset() {
    long offset = 0;
    boolean offsetExists = false;

    // Durchlaufe alle Knoten.
    for (CopyDeviceInfo copyDeviceInfo : copyDeviceList) {
      // Berechnete Felder zurücksetzen.
      copyDeviceInfo.destinationIpAddressCalculated = "";

      // Ip-Adress-Eingabe (Strings werden in InetAdressen umgewandelt).
      InetAddress sourceIpAddress = TableModelCopyDevices
          .getInetAddress(copyDeviceInfo.sourceIpAddress);
      InetAddress destinationIpAddress = TableModelCopyDevices
          .getInetAddress(copyDeviceInfo.destinationIpAddress);

      // Voraussetzung: Es muss eine SourceIpAdresse gesetzt sein.
      if (copyDeviceInfo.sourceIpAddress.isEmpty()) {
        continue;
      }
      // Gibt es eine DestinationIpAddress, wird das Offset berechnet.
      if (!TableModelCopyDevices.isEmptyOrNullIpAddress(copyDeviceInfo.destinationIpAddress)) {
        offset = TableModelCopyDevices.getOffset(sourceIpAddress, destinationIpAddress);
        offsetExists = true;
        continue;
      }

      // Gibt es noch kein Offset (aus einer vorherigen Iteration), bleibt das Feld leer.
      if (!offsetExists) {
        continue;
      }

      // Es wurde ein Offset berechnet. Berechne alle nachfolgenden Ip-Addr.
      destinationIpAddress = TableModelCopyDevices.addOffsetToIpAddress(sourceIpAddress, offset);
      copyDeviceInfo.destinationIpAddressCalculated = destinationIpAddress.getHostAddress();
    }

    // Tabelle aktualisieren.
    tableModel.fireTableDataChanged();
  }

  // ///////////////////////////////////////////////////////////////////////////////////
  // Reset Button (Loeschen aller eingetragenen und berechneten IP-Adressen) für alle selektierten
  // ///////////////////////////////////////////////////////////////////////////////////
  private void resetDestIpAddresses() {
    // Only the selected rows are reset, and both the entered and the calculated address are
    // cleared.
    List<CopyDeviceInfo> selection = tableEditor.getSelection();
    for (CopyDeviceInfo copyDeviceInfo : selection) {
      copyDeviceInfo.destinationIpAddress = "";
      copyDeviceInfo.destinationIpAddressCalculated = "";
    }
    // Tabelle aktualisieren
    tableModel.fireTableDataChanged();
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // Scan-Checkbox nur enablen, wenn die Device-Credentials mitkopiert werden; sonst
  // disablen und abwaehlen.
  // ////////////////////////////////////////////////////////////////////////////////////
  private void sensitiveCopyDeviceCredentials() {
    // Clearing the credentials box also deselects scan. While credentials are not copied, the scan
    // flag passed to DeepCopyParams is therefore false.
    boolean isSelected = checkBoxCopyDeviceCredentials.isSelected();
    if (isSelected) {
      checkBoxScanDevicesAfterCopy.setEnabled(true);
    } else {
      checkBoxScanDevicesAfterCopy.setEnabled(false);
      checkBoxScanDevicesAfterCopy.setSelected(false);
    }
  }

  class IpAddrCellRenderer extends DefaultTableCellRenderer {
    /**
     * Faerbt die Zelle der Ziel-Ip-Adresse rot, wenn diese bereits verwendet oder mehrfach
     * vergeben ist.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      // Standard-Darstellung.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Farbe setzen.
      if (tableModel.destIpAddrAlreadyUsed(tableEditor.getTable().convertRowIndexToModel0(row))) {
        setBackground(Color.RED);
      } else {
        // The renderer instance is reused for every cell, and setBackground also changes the
        // colour the base class uses for unselected cells. Without this reset, red would carry
        // over to later cells.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      }
      return this;
    }
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JCheckBox checkBoxCopyDeviceCredentials;
  private JCheckBox checkBoxCopyEventActionsAlarms;
  private JCheckBox checkBoxCopyEventForwarding;
  private JCheckBox checkBoxCopyTaskdefinitionsAndSchedules;
  private JCheckBox checkBoxScanDevicesAfterCopy;
  private JPanel jPanel1;
  private JLabel labelFill1;
  private JLabel labelFill2;
  private IhvDialogTableEditor tableEditor;
  // End of variables declaration//GEN-END:variables

}
