/*
 * Shows a list of availability precondition errors in a dialog and reports whether the user chose
 * to continue. openDialog builds the panel, loads the error array into a two-column table model,
 * wraps the panel in an OK/Cancel dialog, then localizes, sizes, centers and shows it. The inner
 * model reads rows straight from that array. For each row it looks up the node's label through
 * ProjectCache and passes both the label and the error token through Translator.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Used to display availability precondition errors for the user
 */
public class DialogAvailabilityErrors extends IHVPanel {
  private JPanel detailsPanel;
  private JSortableTable errorTable;
  private JLabel progressLabel;
  private JPanel progressPanel;
  private JScrollPane tableScroller;
  private BeanSeparator titleSeparator;

  /**
   * Creates new form DialogAvailabilityErrors
   */
  public DialogAvailabilityErrors(IhvDialogContext context) {
    super(context);
    initComponents();
    // Gives the viewport the table's background, so the area below the last row matches the rows.
    tableScroller.getViewport().setBackground(errorTable.getBackground());
  }

  /**
   * Display error dialog, put on top of window and return result
   * 
   * @param parent
   *          parent for dialog (usually main windows)
   * @return true, if the user wants to continue, false otherwise
   */
  public static boolean openDialog(Window parent, IhvDialogContext context,
      AvailabilityErrorInfo[] errors) {
    // The errors are loaded into the panel before it is wrapped, so the first pack already sees
    // the real rows.
    DialogAvailabilityErrors errorDialog = new DialogAvailabilityErrors(context);
    errorDialog.displayValues(errors);
    OkCancelDialog dialog = new IhvOkCancelDialog(parent, errorDialog, context, true);
    dialog.setTitle("AVAILABILITY");
    dialog.setName("AVAILABILITY");
    dialog.setHideHelpButton(false);
    dialog.setOkButtonText("USE_DEFAULT_VALUES");
    // The panel already puts the table in its own tableScroller, so the dialog's outer scroll pane
    // is removed.
    dialog.removeScrollPane();
    // Localizing before pack lets pack size the dialog from the translated texts rather than the
    // raw keys.
    Translator.instance().localizeComponent(dialog);
    dialog.pack();
    // Centering comes after pack because it needs the dialog's final size.
    WindowHelper.centerToOwner(dialog);
    dialog.setVisible(true);

    // The OK button is relabelled USE_DEFAULT_VALUES, so true means the user left through that
    // button rather than by cancelling or aborting.
    return !dialog.wasCancelled() && !dialog.wasAborted();
  }

  /**
   * Display errors in table
   */
  public void displayValues(AvailabilityErrorInfo[] errors) {
    // A new model replaces the previous one; it keeps a reference to the given array rather than
    // copying it.
    errorTable.setModel(new AvailabilityErrorTableModel(errors));
  }

  @Override
  public String getHelpTag() {
    // This tag identifies the help page for this panel.
    return "DialogAvailability";
  }

  private void initComponents() {// GEN-BEGIN:initComponents
    progressPanel = new JPanel();
    progressLabel = new JLabel();
    titleSeparator = new BeanSeparator();
    detailsPanel = new JPanel();
    tableScroller = new JScrollPane();
    errorTable = new JSortableTable();

    setLayout(new GridBagLayout());

    progressPanel.setLayout(new GridBagLayout());

    // The upper-case texts here are keys that the localizeComponent call in openDialog works on.
    progressLabel.setText("AVAILABILITY_PRECONDITION_ERRORS"); //$NON-NLS-1$
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 1.0;
    progressPanel.add(progressLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 10, 10, 10);
    add(progressPanel, gridBagConstraints);

    titleSeparator.setText("AVAILABILITY"); //$NON-NLS-1$
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 5, 5, 5);
    add(titleSeparator, gridBagConstraints);

    detailsPanel.setLayout(new GridBagLayout());

    // This 4x4 placeholder model is only shown until displayValues installs the real model.
    errorTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
        { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, }, new String[] {
        "Title 1", "Title 2", "Title 3", "Title 4" }));
    tableScroller.setViewportView(errorTable);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    detailsPanel.add(tableScroller, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // The details panel takes all extra width and height through its weights, so the table grows
    // with the dialog.
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(detailsPanel, gridBagConstraints);
  }// GEN-END:initComponents

  /**
   * Non-static inner model with fixed columns: node label first, problem text second.
   */
  class AvailabilityErrorTableModel extends DefaultTableModel {
    AvailabilityErrorInfo[] errors;

    public AvailabilityErrorTableModel(AvailabilityErrorInfo[] errors) {
      this.errors = errors;
    }

    @Override
    public int getRowCount() {
      // A null array yields an empty table instead of failing.
      if (errors == null) {
        return 0;
      }
      return errors.length;
    }

    @Override
    public int getColumnCount() {
      // Fixed at two columns, matching the two cases in getColumnName and getValueAt.
      return 2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class getColumnClass(int col) {
      return String.class;
    }

    @Override
    public String getColumnName(int column) {
      // Any index other than 0 is treated as the problem column.
      if (column == 0) {
        return Translator.instance().getTranslation("AVAILABILITY_NODE"); //$NON-NLS-1$
      } else {
        return Translator.instance().getTranslation("AVAILABILITY_PROBLEM"); //$NON-NLS-1$
      }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // rowIndex is trusted to be below getRowCount, which is the array length.
      AvailabilityErrorInfo error = errors[rowIndex];
      // Any exception from the cache lookup or translation is printed, and the cell then shows the
      // INVALID_NODE text.
      try {
        if (columnIndex == 0) {
          // Container name
          String label = ProjectCache.instance().getInfo(error.guiContainer).label;
          return Translator.instance().getTranslation(label);
        } else {
          // Error message
          return Translator.instance().getTranslation(error.errorToken);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // Reached only when the try block threw, because both branches return.
      return Translator.instance().getTranslation("INVALID_NODE"); //$NON-NLS-1$
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // All cells are read-only; the table only reports errors.
      return false;
    }
  }
}
