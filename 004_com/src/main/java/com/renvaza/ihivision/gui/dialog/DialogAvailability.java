/*
 * Runs an availability calculation between two GUI containers of a remote project and shows its
 * progress and result in a panel. openDialog fills the panel's project, folder and container
 * fields and shows how many devices and connections fall back to default MTBF/MTTR values. It then
 * wraps the panel in an IhvOkCancelDialog and queues startCalculation on the event thread before
 * showing it. startCalculation asks the project to calculate, passing the registration id of
 * availabilityResultReceiver, which the constructor registers. The receiver's receiveCBImpl pulls
 * string arrays from the project and its processCB hands each string to processAvailabilityResult,
 * which moves the progress bar or fills the result fields and path table; release unregisters the
 * receiver before releasing the panel.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.availability.ProgressDataSet;
import com.renvaza.ihivision.model.availability.ResultDataSet;
import com.renvaza.ihivision.model.availability.XmlDecoder;
import com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * This dialog displays the results of an availability calculation. It starts
 * the calculation (asynchronously), displays the progress and the final result.
 */
public class DialogAvailability extends IHVPanel {

  /** The seconds per year (for calculating the yearly down time). */
  private static final long SECONDS_PER_YEAR = 60L * 60L * 24L * 365L;

  /** project */
  private RemoteProject project;
  /** folder */
  private int folder;
  /** start gui container */
  private int startGc;
  /** end gui container */
  private int endGc;
  /** use default values */
  private boolean useDefaults;

    /**
     * Shows up to twelve fraction digits with no trailing zeros; because the pattern has no '0'
     * integer digit, a value below one loses its leading zero, e.g. 0.5 prints as ".5", while 99.9
     * prints as "99.9".
     */
    private static final NumberFormat OUTPUT_FORMAT = new DecimalFormat("##.############");


  /**
   * Result widgets are created and laid out in initComponents and filled by
   * processAvailabilityResult; the default-value labels are filled by displayDefaultValues
   * instead.
   */
  private JTextField availabilityClassField;
  private JLabel availabilityClassLabel;

  private JLabel availabilityLabel;

  private JTextField availabilityResultField;

  private JLabel defaultMtbfMttrConnections;

  private JLabel defaultMtbfMttrDevices;

  private JLabel defaultValsConnections;

  private JLabel defaultValsDevices;

  private JLabel defaultValueLabel;

  private BeanSeparator detailsSeparator;

  private JTextField downTimeField;

  private JLabel downtimeLabel;

  private JTextField fromField;

  private JLabel fromLabel;

  /**
   * Shows one row per path from the result through PathTableModel; it sits inside tablePanel,
   * which is hidden until the details separator is selected.
   */
  private JTable pathTable;

  /**
   * Set from each progress message's completedPercent, and forced to 100 only when a result
   * without error arrives.
   */
  private JProgressBar progressBar;

  private JLabel progressLabel;

  private JPanel progressPanel;

  private JPanel resultPanel;

  /**
   * Empty label beside the table area, switched to the opposite visibility of tablePanel on each
   * details toggle.
   */
  private JLabel tableFiller;

  private JPanel tablePanel;

  private JScrollPane tableScroller;

  private BeanSeparator titleSeparator;

  private JTextField toField;

  private JLabel toLabel;

  /** Creates a new DialogAvailability */
  public DialogAvailability(IhvDialogContext context) {
    super(context);
    // Builds all widgets first; the lines after it adjust pathTable and tablePanel, which only
    // exist once initComponents has run.
    initComponents();
    // Paints the empty viewport area below the last row in the table's own background.
    tableScroller.getViewport().setBackground(pathTable.getBackground());
    pathTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Replaces the placeholder model from initComponents with an empty path model; a null list
    // yields zero rows.
    pathTable.setModel(new PathTableModel(null));
    // With auto-resize off, a 1000-pixel column is wider than the scroller, so long paths can be
    // scrolled horizontally instead of being squeezed.
    pathTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(1000);
    tablePanel.setVisible(false);

    // register callback receiver, so it can receive availability
    // results
    availabilityResultReceiver.register(null);
  }

  /**
   * This convenience method opens the dialog.
   */
  public static void openDialog(
    Window owner,
    final IhvDialogContext context,
    int folder,
    int gc1,
    int gc2,
    AvailabilityErrorInfo[] errInfo)
  {
    final DialogAvailability availDialog = new DialogAvailability(context);
    // The constructor leaves project, folder and the two container ids unset, so they are assigned
    // here before startCalculation is queued.
    availDialog.project = context.getProject();
    availDialog.folder = folder;
    availDialog.startGc = gc1;
    availDialog.endGc = gc2;
    // Any non-empty errInfo turns on the default-value labels, even if no entry has useDefaults
    // set, in which case both counts show 0; errInfo must not be null, since its length is read
    // here.
    availDialog.useDefaults = errInfo.length > 0;
    availDialog.displayDefaultValues(errInfo);

    OkCancelDialog dialog = new IhvOkCancelDialog(owner, availDialog, context, true);
    dialog.setTitle("AVAILABILITY");
    dialog.setName("AVAILABILITY");
    dialog.setHideCancelButton(true);
    dialog.setHideHelpButton(false);
    dialog.removeScrollPane();
    // Localizing runs before pack, so the packed size is measured on the texts as they are after
    // localizing.
    Translator.instance().localizeComponent(dialog);

    dialog.pack();
    Dimension size = dialog.getSize();
    // Width is raised to at least 600 and height always grows by 200, e.g. a packed 450x300 dialog
    // becomes 600x500, leaving room for the path table that was hidden while packing.
    if (size.width < 600) 
      size.width = 600;

    size.height += 200;
    dialog.setSize(size);
    WindowHelper.centerToOwner(dialog);

    // start calculation
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          availDialog.startCalculation();
        }
      }
    );

    // setVisible comes after queuing the calculation; if the dialog is modal this call blocks
    // until it closes, and the queued startCalculation runs on the event thread meanwhile with the
    // dialog on screen.
    dialog.setVisible(true);
  }

  /**
   * Shows the default values.
   */
  private void displayDefaultValues(AvailabilityErrorInfo[] errInfo) {
    // Visibility is set before the early return, so with an empty errInfo all five labels are
    // hidden.
    defaultValueLabel.setVisible(useDefaults);
    defaultValsDevices.setVisible(useDefaults);
    defaultValsConnections.setVisible(useDefaults);
    defaultMtbfMttrDevices.setVisible(useDefaults);
    defaultMtbfMttrConnections.setVisible(useDefaults);
    if (!useDefaults) {
      return;
    }

    // count errors for connections and devices
    Set devices = new HashSet();
    Set connections = new HashSet();
    // Sets deduplicate by guiContainer and entries whose useDefaults is false are skipped; e.g.
    // entries for device 7, device 7 and connection 3 give a device count of 1 and a connection
    // count of 1.
    for (int i = 0; i < errInfo.length; i++) {
      AvailabilityErrorInfo info = errInfo[i];
      if (info.useDefaults) {
        if (info.isConnection) {
          connections.add(info.guiContainer);
        } else {
          devices.add(info.guiContainer);
        }
      }
    }

    // The default values shown come from user preferences at open time, not from errInfo.
    UserPrefs prefs = UserPrefs.instance();
    Translator translator = Translator.instance();

    defaultValsDevices.setText(
      translator.getTranslation("DEVICES") + ": " + devices.size()
    );
    defaultValsConnections.setText(
      translator.getTranslation("CONNECTIONS") + ": " + connections.size()
    );

    // Builds text of the form "(MTBF: n, MTTR: m)" using the translations of PSM_MTBF and
    // PSM_MTTR; the connection line below repeats this with the connection preferences.
    String text
      = "("
      + translator.getTranslation("PSM_MTBF")
      + ": "
      + prefs.getIntProperty(UserPrefs.DEFAULT_DEVICE_MTBF)
      + ", ";
    text
      = text
      + translator.getTranslation("PSM_MTTR")
      + ": "
      + prefs.getIntProperty(UserPrefs.DEFAULT_DEVICE_MTTR)
      + ")";
    defaultMtbfMttrDevices.setText(text);

    text
      = "("
      + translator.getTranslation("PSM_MTBF")
      + ": "
      + prefs.getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTBF)
      + ", ";
    text
      = text
      + translator.getTranslation("PSM_MTTR")
      + ": "
      + prefs.getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTTR)
      + ")";
    defaultMtbfMttrConnections.setText(text);
  }

  /**
   * This method starts the calculation of the availability.
   */
  private void startCalculation() {
    // initialize
    Translator translator = Translator.instance();
    try {
      // Both labels share one try, so if the start container is unknown neither field is filled,
      // and if only the end container is unknown the from field is filled and the to field stays
      // empty.
      fromField.setText(translator.getTranslation(ProjectCache.instance().getInfo(startGc).label));
      toField.setText(translator.getTranslation(ProjectCache.instance().getInfo(endGc).label));
    } catch (NoSuchGuiContainerException e) {
    }

    // start calculation
    try {
      // No result comes back from this call; progress and results are fetched later by
      // availabilityResultReceiver, which the project knows through this registration id.
      project.calcAvailability(folder, startGc, endGc, availabilityResultReceiver.getRegistrationId());

    } catch (OperationFailedException e) {
    	
    	// The failure reason from the exception is itself looked up as a translation key.
    	IHVOptionPane.showMessageDialog(
    	          this,
    	          translator.getTranslation("AVAILABILITY_CALCULATION_FAILED")
    	            + ":\n"
    	            + translator.getTranslation(e.reason),
    	          translator.getTranslation("ERROR"),
    	          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Displays the current progress.
   */
  private void displayProgress(ProgressDataSet progress) {
    // completedPercent goes straight into the bar, whose default range is 0 to 100.
    progressBar.setValue(progress.completedPercent);
  }

  /**
   * Process the results received from server.
   */
  private void processAvailabilityResult(String data) {

    // Each message is tried as a progress set first; a null return means it is not one, so it is
    // then tried as a result set, and a string that parses as neither is dropped.
    ProgressDataSet progress = XmlDecoder.parseProgressDataSet(data);
    if (progress != null) {
      displayProgress(progress);
      return;
    }

    ResultDataSet res = XmlDecoder.parseResultDataSet(data);
    if (res == null) {
      return;
    }

    Translator translator = Translator.instance();

    // The finally block makes the progress label read finished on every path below, including the
    // error return.
    try {
      // check if it was an error
      if (!"NO_ERR".equals(res.errorToken)) {
        // Any errorToken other than NO_ERR, including null, is shown as an error with the
        // translated token and the raw extended text, and the result fields stay unchanged.
        IHVOptionPane.showMessageDialog(
          this,
          translator.getTranslation("AVAILABILITY_CALCULATION_FAILED")
            + ":\n"
            + translator.getTranslation(res.errorToken)
            + " ("
            + res.extendedError
            + ")",
          translator.getTranslation("ERROR"),
          JOptionPane.ERROR_MESSAGE);
        return;
      }

      // display the result
      progressBar.setValue(100);

      // calculate availability result, in percent
      double availability = res.availability * 100;
      // display calculated value
      availabilityResultField.setText(OUTPUT_FORMAT.format(availability) + "%");
      
      // calculate availability class (AEC-0, AEC-1...)
      int availabilityClass = getAvailabilityClass(res.availability);
      // getAvailabilityClass gets the raw fraction, not the percentage; class 0 (below 0.99) hides
      // the class field instead of filling it.
      if (availabilityClass == 0) {
        availabilityClassField.setVisible(false);
      } else {
        String availKey = "AVAILABILITY_CLASS_" + availabilityClass;
        // The AEC number is one less than the class, e.g. 0.99995 gives class 3 and the text
        // "(AEC-2) " plus the translation of AVAILABILITY_CLASS_3.
        availabilityClassField.setText("(AEC-" + (availabilityClass - 1) + ") " + translator.getTranslation(availKey));
      }

      // calculate and display downtime per year (in hours, minutes and seconds)
      long downTimeSeconds = (long) (SECONDS_PER_YEAR * (1.0 - res.availability));
      // Down time is the unavailable fraction of a 365-day year (31,536,000 s), truncated to whole
      // seconds, then split: for 0.999 that is about 31,536 s, giving 8 h, 45 min and 36 s, shown
      // as 08:45:36.
      long h = downTimeSeconds / 3600;
      long min = (downTimeSeconds - h * 3600) / 60;
      long s = downTimeSeconds - h * 3600 - min * 60;

      NumberFormat nf = new DecimalFormat("00");
      // The "00" pattern pads to two digits but never cuts, so availability 0 shows 8760:00:00 and
      // availability 1 shows 00:00:00.
      downTimeField.setText("" + nf.format(h) + ":" + nf.format(min) + ":" + nf.format(s));

      // path list
      pathTable.setModel(new PathTableModel(res.paths));
      // setModel rebuilds the table's columns from the new model, so the wide column width must be
      // set again after each model change.
      pathTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(1000);

    } finally {
      stopCalculation();
    }
  }

  /**
   * Sets the UI state for the stop of a calculation.
   */
  private void stopCalculation() {
    // Only the label changes; the progress bar keeps whatever value it had.
    progressLabel.setText(Translator.instance().getTranslation("AVAILABILITY_CALCULATION_FINISHED"));
  }

  /**
   * Releases the callback receiver, then the panel.
   */
  public void release(ReleaseContext rc) {
    // The receiver, whose unregisterImpl calls stopAvailabilityResultReceiver on the project, is
    // released before the panel itself.
    availabilityResultReceiver.release(rc);
    super.release(rc);
  }

  /**
   * Returns the availability class in the range from 0 (not applicable) to 6.
   */
  private int getAvailabilityClass(double avail) {
    // Thresholds are checked from the highest down, so the first match wins; each class needs one
    // more nine: 0.99 gives 1, 0.999 gives 2, up to 0.9999999 giving 6, while anything below 0.99,
    // including negative values and NaN, falls through to 0.
    if (avail >= 0.9999999) {
      return 6;
    }
    if (avail >= 0.999999) {
      return 5;
    }
    if (avail >= 0.99999) {
      return 4;
    }
    if (avail >= 0.9999) {
      return 3;
    }
    if (avail >= 0.999) {
      return 2;
    }
    if (avail >= 0.99) {
      return 1;
    }
    return 0;
  }

  /**
   * Table model which displays all paths.
   */
  class PathTableModel extends DefaultTableModel {
    /** list of paths */
    private final List<String> paths;
    /**
     * Constructs a new table model.
     */
    PathTableModel(List<String> paths) {
      // The list is kept as given, not copied; a null list stands for an empty table.
      this.paths = paths;
    }
    public int getRowCount() {
      if (paths == null) {
        return 0;
      }
      return paths.size();
    }
    public int getColumnCount() {
      return 1;
    }
    /**
     * Every column index gets the same translated header; only column 0 exists.
     */
    public String getColumnName(int x) {
        return Translator.instance().getTranslation("AVAILABILITY_PATHS");
     
    }
    public Object getValueAt(int row, int column) {
      // Each path string is used as a translation key for its cell; the column index is ignored.
      String path = (String) paths.get(row);
      return Translator.instance().getTranslation(path);
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    titleSeparator = new BeanSeparator();
    progressPanel = new JPanel();
    progressLabel = new JLabel();
    progressBar = new JProgressBar();
    resultPanel = new JPanel();
    defaultValueLabel = new JLabel();
    defaultValsDevices = new JLabel();
    defaultMtbfMttrDevices = new JLabel();
    defaultValsConnections = new JLabel();
    defaultMtbfMttrConnections = new JLabel();
    fromLabel = new JLabel();
    fromField = new JTextField();
    toLabel = new JLabel();
    toField = new JTextField();
    availabilityLabel = new JLabel();
    availabilityResultField = new JTextField();
    availabilityClassLabel = new JLabel();
    availabilityClassField = new JTextField();
    downtimeLabel = new JLabel();
    downTimeField = new JTextField();
    detailsSeparator = new BeanSeparator();
    tablePanel = new JPanel();
    tableScroller = new JScrollPane();
    pathTable = new JTable();
    tableFiller = new JLabel();

    // The panel uses five rows: title separator, progress panel, result panel, details separator,
    // and the table area with a filler beside it.
    setLayout(new GridBagLayout());

    titleSeparator.setText("AVAILABILITY");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 5, 5, 5);

    add(titleSeparator, gridBagConstraints1);

    progressPanel.setLayout(new GridBagLayout());

    progressLabel.setText("AVAILABILITY_CALCULATION_IN_PROGRESS");
    progressPanel.add(progressLabel, new GridBagConstraints());

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(8, 8, 8, 8);

    progressPanel.add(progressBar, gridBagConstraints2);

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.gridwidth = 2;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new Insets(0, 0, 10, 0);

    add(progressPanel, gridBagConstraints3);

    resultPanel.setLayout(new GridBagLayout());

    // Row 0 of resultPanel holds the default-value heading with the device count and MTBF/MTTR
    // beside it; row 1 holds the connection count and values in columns 1 and 2.
    defaultValueLabel.setText("USING_DEFAULT_VALUES");
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

    gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints4.insets = new Insets(3, 5, 3, 7);

    resultPanel.add(defaultValueLabel, gridBagConstraints4);

    defaultValsDevices.setText("DEVICES:");
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.insets = new Insets(3, 1, 3, 5);

    resultPanel.add(defaultValsDevices, gridBagConstraints5);

    defaultMtbfMttrDevices.setText("MTBF/MTTR");
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

    gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints6.insets = new Insets(3, 10, 3, 5);

    resultPanel.add(defaultMtbfMttrDevices, gridBagConstraints6);

    defaultValsConnections.setText("CONNECTIONS:");
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();

    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 1;
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.insets = new Insets(3, 1, 13, 5);

    resultPanel.add(defaultValsConnections, gridBagConstraints7);

    defaultMtbfMttrConnections.setText("MTBF/MTTR");
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

    gridBagConstraints8.gridx = 2;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints8.insets = new Insets(3, 10, 13, 5);

    resultPanel.add(defaultMtbfMttrConnections, gridBagConstraints8);

    // Rows 2 to 6 each pair a right-aligned label in column 0 with a read-only field spanning
    // columns 1 and 2.
    fromLabel.setText("AVAILABILITY_SOURCE_DEVICE:");
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();

    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 2;
    gridBagConstraints9.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints9.insets = new Insets(3, 5, 3, 7);

    resultPanel.add(fromLabel, gridBagConstraints9);

    fromField.setEditable(false);
    fromField.setColumns(20);
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();

    gridBagConstraints10.gridx = 1;
    gridBagConstraints10.gridy = 2;
    gridBagConstraints10.gridwidth = 2;
    gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints10.insets = new Insets(3, 1, 3, 5);

    resultPanel.add(fromField, gridBagConstraints10);

    toLabel.setText("AVAILABILITY_DESTINATION_DEVICE:");
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 3;
    gridBagConstraints11.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints11.insets = new Insets(3, 5, 3, 7);

    resultPanel.add(toLabel, gridBagConstraints11);

    toField.setEditable(false);
    toField.setColumns(20);
    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

    gridBagConstraints12.gridx = 1;
    gridBagConstraints12.gridy = 3;
    gridBagConstraints12.gridwidth = 2;
    gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints12.insets = new Insets(3, 1, 3, 5);

    resultPanel.add(toField, gridBagConstraints12);

    availabilityLabel.setText("AVAILABILITY:");
    GridBagConstraints gridBagConstraints13 = new GridBagConstraints();

    gridBagConstraints13.gridx = 0;
    gridBagConstraints13.gridy = 4;
    gridBagConstraints13.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints13.insets = new Insets(3, 5, 3, 7);

    resultPanel.add(availabilityLabel, gridBagConstraints13);

    availabilityResultField.setEditable(false);
    availabilityResultField.setColumns(20);
    availabilityResultField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          availabilityResultFieldActionPerformed(evt);
        }
      });

    GridBagConstraints gridBagConstraints14 = new GridBagConstraints();

    gridBagConstraints14.gridx = 1;
    gridBagConstraints14.gridy = 4;
    gridBagConstraints14.gridwidth = 2;
    gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints14.insets = new Insets(3, 1, 3, 5);

    resultPanel.add(availabilityResultField, gridBagConstraints14);

    availabilityClassLabel.setText("AVAILABILITY_CLASS:");
    GridBagConstraints gridBagConstraints15 = new GridBagConstraints();

    gridBagConstraints15.gridx = 0;
    gridBagConstraints15.gridy = 5;
    gridBagConstraints15.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints15.insets = new Insets(3, 5, 3, 7);

    resultPanel.add(availabilityClassLabel, gridBagConstraints15);

    availabilityClassField.setEditable(false);
    availabilityClassField.setColumns(20);
    availabilityClassField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          availabilityClassFieldActionPerformed(evt);
        }
      });

    GridBagConstraints gridBagConstraints16 = new GridBagConstraints();

    gridBagConstraints16.gridx = 1;
    gridBagConstraints16.gridy = 5;
    gridBagConstraints16.gridwidth = 2;
    gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints16.insets = new Insets(3, 1, 3, 5);

    resultPanel.add(availabilityClassField, gridBagConstraints16);

    downtimeLabel.setText("DOWNTIME_PER_YEAR:");
    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();

    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 6;
    gridBagConstraints17.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints17.insets = new Insets(3, 5, 3, 7);

    resultPanel.add(downtimeLabel, gridBagConstraints17);

    downTimeField.setEditable(false);
    downTimeField.setColumns(20);
    downTimeField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          downTimeFieldActionPerformed(evt);
        }
      });

    GridBagConstraints gridBagConstraints18 = new GridBagConstraints();

    gridBagConstraints18.gridx = 1;
    gridBagConstraints18.gridy = 6;
    gridBagConstraints18.gridwidth = 2;
    gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints18.insets = new Insets(3, 1, 3, 5);

    resultPanel.add(downTimeField, gridBagConstraints18);

    GridBagConstraints gridBagConstraints19 = new GridBagConstraints();

    gridBagConstraints19.gridx = 0;
    gridBagConstraints19.gridy = 2;
    gridBagConstraints19.gridwidth = 2;
    gridBagConstraints19.fill = GridBagConstraints.BOTH;
    gridBagConstraints19.weightx = 1.0;

    add(resultPanel, gridBagConstraints19);

    // With its check box enabled, the separator shows or hides the path table through
    // detailsSeparatorActionPerformed.
    detailsSeparator.setEnableCheckBox(true);
    detailsSeparator.setText("DETAILS");
    detailsSeparator.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          detailsSeparatorActionPerformed(evt);
        }
      });

    GridBagConstraints gridBagConstraints20 = new GridBagConstraints();

    gridBagConstraints20.gridx = 0;
    gridBagConstraints20.gridy = 3;
    gridBagConstraints20.gridwidth = 2;
    gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints20.insets = new Insets(3, 5, 5, 5);

    add(detailsSeparator, gridBagConstraints20);

    tablePanel.setLayout(new GridBagLayout());

    // Placeholder four-column model; the constructor replaces it with a PathTableModel right after
    // this method returns.
    pathTable.setModel(new DefaultTableModel(
        new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
        new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
    tableScroller.setViewportView(pathTable);

    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();

    gridBagConstraints21.fill = GridBagConstraints.BOTH;
    gridBagConstraints21.weightx = 1.0;
    gridBagConstraints21.weighty = 1.0;
    gridBagConstraints21.insets = new Insets(5, 10, 5, 10);

    tablePanel.add(tableScroller, gridBagConstraints21);

    GridBagConstraints gridBagConstraints22 = new GridBagConstraints();

    gridBagConstraints22.gridx = 0;
    gridBagConstraints22.gridy = 4;
    gridBagConstraints22.fill = GridBagConstraints.BOTH;
    gridBagConstraints22.weightx = 1.0;
    gridBagConstraints22.weighty = 1.0;

    add(tablePanel, gridBagConstraints22);

    GridBagConstraints gridBagConstraints23 = new GridBagConstraints();

    // The filler takes column 1 of the bottom row, next to the table panel in column 0.
    gridBagConstraints23.gridx = 1;
    gridBagConstraints23.gridy = 4;
    gridBagConstraints23.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints23.weightx = 1.0;
    gridBagConstraints23.weighty = 1.0;

    add(tableFiller, gridBagConstraints23);

  }

  private void detailsSeparatorActionPerformed(ActionEvent evt) {
    // Selection state is read twice, so table and filler always end up in opposite states.
    tablePanel.setVisible(detailsSeparator.isSelected());
    tableFiller.setVisible(!detailsSeparator.isSelected());
  }

  private void availabilityResultFieldActionPerformed(ActionEvent evt) {
  }

  private void availabilityClassFieldActionPerformed(ActionEvent evt) {
  }

  private void downTimeFieldActionPerformed(ActionEvent evt) {
  }

  /**
   * The receiver for incoming callbacks for the availability.
   */
  private CallbackReceiver<String> availabilityResultReceiver = new CallbackReceiver<String>() {

    protected void processCB(String[] arr) {
      // Messages are handled strictly in array order, so a progress message that follows the final
      // result in the same array still moves the bar.
      for (int i = 0; i < arr.length; i++) {
        processAvailabilityResult(arr[i]);
      }
    }

    protected String[] receiveCBImpl(String ticket) {
      try {
        // Any exception while fetching yields null in place of a message array.
        return project.receiveAvailabilityResult(ticket);
      } catch (Exception ex) {
        // *** ignore ***
      }
      return null;
    }

    protected void unregisterImpl(String ticket) throws Exception {
      // Unlike receiveCBImpl, failures here propagate to the caller.
      project.stopAvailabilityResultReceiver(ticket);
    }
  };
}
