/*
 * Asks a remote project to compute the availability between two GUI containers, then shows
 * progress and the result as percentage, availability class, yearly downtime and the list of paths
 * used. openDialog fills the context fields, labels any default MTBF/MTTR values in use and builds
 * the dialog. It queues startCalculation, which starts the remote calculation and passes the
 * receiver's registration id. Results come back as XML strings through availabilityResultReceiver.
 * Each string goes to processAvailabilityResult, which first tries to read it as a progress update
 * and then as a final result. release unregisters the receiver before the panel itself is
 * released.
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
 * Panel that calculates and shows the availability between two devices of a
 * project, including the yearly downtime and the paths used.
 */
public class DialogAvailability extends IHVPanel {

    
    /**
     * A 365-day year with no leap day: 60*60*24*365 = 31,536,000 seconds. Declared long so the
     * downtime arithmetic is done in long.
     */
    private static final long SECONDS_PER_YEAR = 60*60*24*365;
    
    
    /**
     * Set by openDialog right after construction. It is used by startCalculation and by the
     * receiver's polling and unregister calls.
     */
    private RemoteProject project;
    /**
     * folder, startGc and endGc are passed unchanged to calcAvailability; startGc and endGc also
     * select the labels shown in the from and to fields.
     */
    private int folder;
    private int startGc;
    private int endGc;
    /**
     * True whenever openDialog gets at least one error entry, even if no entry has useDefaults
     * set; in that case both counts show 0.
     */
    private boolean useDefaults;



    /**
     * No grouping and up to twelve fraction digits, with trailing zeros dropped, so 0.9995 * 100
     * is shown as "99.95" and 1.0 * 100 as "100".
     */
    private static final NumberFormat OUTPUT_FORMAT = new DecimalFormat("##.############");
    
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
    private JTable pathTable;
    private JProgressBar progressBar;
    private JLabel progressLabel;
    private JPanel progressPanel;
    private JPanel resultPanel;
    private JLabel tableFiller;
    private JPanel tablePanel;
    private JScrollPane tableScroller;
    private BeanSeparator titleSeparator;
    private JTextField toField;
    private JLabel toLabel;


    /**
     * initComponents must run first because every field used below is created there.
     */
    public DialogAvailability(IhvDialogContext context) {
        super(context);
        initComponents();

        // Paints the empty viewport area below the last row in the table's colour, so a short path
        // list does not leave a different-coloured gap.
        tableScroller.getViewport().setBackground(pathTable.getBackground());

        pathTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Replaces the 4x4 designer placeholder model with an empty path model (null list, zero
        // rows) until a result arrives.
        pathTable.setModel(new PathTableModel(null));
        // With AUTO_RESIZE_OFF, a preferred width of 1000 makes the single column wider than the
        // viewport, so long paths scroll horizontally instead of being cut off. The width must be
        // set again after each setModel, because the column is rebuilt from the model.
        pathTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(1000);

        // The path table starts hidden; only the details separator's check box shows it.
        tablePanel.setVisible(false);
        
        // Registered here so that a registration id exists before startCalculation sends it to the
        // project.
        availabilityResultReceiver.register(null);
    }

    //~ Methods ------------------------------------------------------------------------------------
    
    public static void openDialog(Window parent,IhvDialogContext context
                    , int folder, int startGc, int endGc
                    , AvailabilityErrorInfo[] errors)  {

        // errors must not be null because its length is read. An empty array means no default
        // values are in use.
        final DialogAvailability availDialog = new DialogAvailability(context);
        
        availDialog.project = context.getProject();
        availDialog.folder = folder;
        availDialog.startGc = startGc;
        availDialog.endGc = endGc;
        // Must be set before displayDefaultValues, which reads it to decide what to show.
        availDialog.useDefaults = (errors.length>0);
        
        availDialog.displayDefaultValues(errors);

        // Only OK and Help are offered; a calculation cannot be cancelled from this dialog.
        OkCancelDialog d = new IhvOkCancelDialog(parent,availDialog,context,true);
        d.setTitle("AVAILABILITY");
        d.setName("AVAILABILITY");
        d.setHideCancelButton(true);
        d.setHideHelpButton(false);
        // The panel contains its own scroll pane for the path table, so the dialog's outer scroll
        // pane is removed.
        d.removeScrollPane();

        // Localizes the whole dialog, which turns the upper-case token texts set in initComponents
        // into display text.
        Translator.instance().localizeComponent(d);
        
        // After packing, the width is raised to at least 600 and 200 pixels are added to the
        // height to make room for the path table when details are shown. Example: a packed 480x300
        // dialog becomes 600x500.
        d.pack();
        Dimension s=d.getSize();
        if (s.width<600) s.width = 600;
        s.height += 200;
        d.setSize(s);

        WindowHelper.centerToOwner(d);
        // The calculation is queued on the event queue and not run inline, so it starts only once
        // openDialog has gone on to show the dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                availDialog.startCalculation();
            }
        });        
        d.setVisible(true);
        
    }

    /**
     * All five default-value labels follow useDefaults, so with no errors the whole block is
     * hidden and the method returns before doing any translation or preference lookups.
     */
    private void displayDefaultValues(AvailabilityErrorInfo[] errors) {
        
        defaultValueLabel.setVisible(useDefaults);
        defaultValsDevices.setVisible(useDefaults);
        defaultValsConnections.setVisible(useDefaults);
        defaultMtbfMttrDevices.setVisible(useDefaults);
        defaultMtbfMttrConnections.setVisible(useDefaults);
        
        if (!useDefaults) {
            return;
        }

        // Sets count each container once. Example: entries for device 5, device 5 again and
        // connection 7, all with useDefaults, give "Devices: 1" and "Connections: 1". Entries
        // without useDefaults are not counted.
        Set<Integer> devices = new HashSet<Integer>();
        Set<Integer> connections = new HashSet<Integer>();
        
        for (AvailabilityErrorInfo e : errors) {
            if (e.useDefaults) {
                if (e.isConnection) {
                    connections.add(e.guiContainer);
                } else {
                    devices.add(e.guiContainer);
                }
            }
        }
        
        UserPrefs up = UserPrefs.instance();
        Translator tl = Translator.instance();
        String defVals;
        
        defaultValsDevices.setText(tl.getTranslation("DEVICES")+": "+devices.size());
        defaultValsConnections.setText(tl.getTranslation("CONNECTIONS")+": "+connections.size());
        
        // Shows the default values taken from the user preferences, formatted as "(MTBF: n, MTTR:
        // m)" with translated abbreviations. Devices and connections each have their own pair.
        defVals = "("+tl.getTranslation("PSM_MTBF")+": "+up.getIntProperty(UserPrefs.DEFAULT_DEVICE_MTBF)+", ";
        defVals += tl.getTranslation("PSM_MTTR")+": "+up.getIntProperty(UserPrefs.DEFAULT_DEVICE_MTTR)+")";
        defaultMtbfMttrDevices.setText(defVals);

        defVals = "("+tl.getTranslation("PSM_MTBF")+": "+up.getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTBF)+", ";
        defVals += tl.getTranslation("PSM_MTTR")+": "+up.getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTTR)+")";
        defaultMtbfMttrConnections.setText(defVals);
    }

    /**
     * Runs on the event thread after the dialog is queued. It fills the endpoint names and then
     * fires the remote calculation, which returns without the result; the result arrives later
     * through the receiver.
     */
    private void startCalculation() {
        Translator tl = Translator.instance();
        try {
            // If either container is unknown, the exception is swallowed and the calculation still
            // starts, leaving the from field, the to field or both empty.
            fromField.setText(tl.getTranslation(ProjectCache.instance().getInfo(startGc).label));
            toField.setText(tl.getTranslation(ProjectCache.instance().getInfo(endGc).label));
        } catch (NoSuchGuiContainerException ex) {
        }

        try {
            project.calcAvailability(folder, startGc, endGc,
                    availabilityResultReceiver.getRegistrationId());
      }
      catch (OperationFailedException ex) {
        // The failure reason is a translation token from the exception, shown under a generic
        // failure heading.
        IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("AVAILABILITY_CALCULATION_FAILED")+":\n"
                        + tl.getTranslation(ex.reason)
                        , tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      }
        
    }
    
    /**
     * completedPercent is applied directly; JProgressBar's default model clamps values to the
     * 0..100 range.
     */
    private void displayProgress(ProgressDataSet pds) {
        progressBar.setValue(pds.completedPercent);
    }
    
    /**
     * Each callback string is either a progress update or a final result. Progress is tried first,
     * and a string that matches it never reaches the result parser.
     */
    private void processAvailabilityResult(String xmlData) {

        ProgressDataSet pds = XmlDecoder.parseProgressDataSet(xmlData);

        if (pds != null) {
            displayProgress(pds);
            return;
        }

        ResultDataSet rds = XmlDecoder.parseResultDataSet(xmlData);
        // XML that is neither progress nor a result is dropped without changing the display.
        if (rds == null) {
            // unbekanntes xml
            return;
        }
        Translator tl = Translator.instance();
        try {
            
            // Any token other than "NO_ERR" counts as a failure and is shown with its extended
            // detail. The finally block still marks the calculation as finished even though
            // nothing else is filled in.
            if (!"NO_ERR".equals(rds.errorToken)) {
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("AVAILABILITY_CALCULATION_FAILED")+":\n"
                        + tl.getTranslation(rds.errorToken)+" ("+rds.extendedError+")"
                        , tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Forces the bar to full, because the last progress update may have reported less than
            // 100.
            progressBar.setValue(100);
            
            double availPercent = rds.availability * 100.0;
            availabilityResultField.setText(OUTPUT_FORMAT.format(availPercent)+"%");
            
            // Class 0 means below 99%: the class field is hidden but its label stays visible.
            int availabilityClass = getAvailabilityClass(rds.availability);
            if (availabilityClass==0) {
                availabilityClassField.setVisible(false);
                
            }
            else {
                String classToken = "AVAILABILITY_CLASS_"+availabilityClass;
                // The shown AEC number is one below the class. Example: availability 0.99995 gives
                // class 3, shown as "(AEC-2) " followed by the translation of
                // AVAILABILITY_CLASS_3.
                availabilityClassField.setText("(AEC-"+(availabilityClass-1)+") "+tl.getTranslation(classToken));
            }
            
            // Downtime per Year
            long downtime = (long)((double)SECONDS_PER_YEAR*(1.0-rds.availability));
            // Splits the downtime seconds into hours, minutes and seconds, and hours do not roll
            // over into days. Example: availability 0.999 gives 31,536 s, that is 8 h (28,800 s),
            // 45 min (2,700 s) and 36 s, shown as "08:45:36". Availability 0.9 gives 876 hours.
            long downtimeHours = downtime/(60*60);
            long downtimeMin = (downtime -downtimeHours*60*60)/60;
            long downtimeSec = downtime - downtimeHours*60*60 - downtimeMin*60 ;
                    
            // "00" only pads to at least two digits, so hour counts above 99 are printed in full,
            // for example "876:00:00".
            NumberFormat format = new DecimalFormat("00");
            downTimeField.setText(""+format.format(downtimeHours) 
                                  +":"+format.format(downtimeMin) 
                                  +":"+format.format(downtimeSec) );
            
            // A new model is created per result instead of updating the old one, which is why the
            // column width has to be set again on the next line.
            pathTable.setModel(new PathTableModel(rds.paths));
            pathTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(1000);            
        }
        finally {

            // Runs on every path after the result was recognised, including the error return, so
            // the progress label always changes to "finished".
            stopCalculation();
        }
    }
    
    private void stopCalculation() {
        progressLabel.setText(Translator.instance().getTranslation("AVAILABILITY_CALCULATION_FINISHED"));
    }
    
    /**
     * The receiver is unregistered first, which asks the project to stop sending results for this
     * registration id, and only then is the panel itself released.
     */
    @Override
    public void release(ReleaseContext context) {
        availabilityResultReceiver.release(context);
        super.release(context);
    }

    /**
     * @return  0 below 99%,
     *          1 for at least 99% (AEC-0),
     *          2 for at least 99.9% (AEC-1),
     *          up to 6 for at least 99.99999% (AEC-5)
     */
    private int getAvailabilityClass(double availability) {
        // Thresholds are checked from highest to lowest, so the first match wins. Example: 0.99995
        // fails the 6, 5 and 4 thresholds and returns 3. A NaN matches no comparison and falls
        // through to 0.
        if (availability>=0.9999999)
            return 6;
        if ( availability>=0.999999)
            return 5;
        if ( availability>=0.99999)
            return 4;
        if ( availability>=0.9999)
            return 3;
        if ( availability>=0.999)
            return 2;
        if ( availability>=0.99)
            return 1;
        return 0;
    }
    
    /**
     * Builds a two-column grid on the panel. Row 0 holds the title, row 1 the progress panel, row
     * 2 the results, row 3 the details separator, and row 4 the table panel (column 0) with the
     * filler beside it (column 1).
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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

        //======== this ========
        setLayout(new GridBagLayout());

        //---- titleSeparator ----
        titleSeparator.setText("AVAILABILITY");
        // gridwidth 2 lets the separator span both columns of the outer grid.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 5, 5, 5);
        add(titleSeparator, gridBagConstraints);

        //======== progressPanel ========
        {
            progressPanel.setLayout(new GridBagLayout());

            //---- progressLabel ----
            progressLabel.setText("AVAILABILITY_CALCULATION_IN_PROGRESS");
            // Default constraints put the label at grid cell 0,0 of the progress panel, above the
            // bar in row 1.
            progressPanel.add(progressLabel, new GridBagConstraints());

            //---- progressBar ----
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(8, 8, 8, 8);
            progressPanel.add(progressBar, gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(progressPanel, gridBagConstraints);

        //======== resultPanel ========
        {
            // Inside the result panel, column 0 holds the right-aligned captions. Columns 1 and 2
            // hold the values, with each read-only field spanning both of them.
            resultPanel.setLayout(new GridBagLayout());

            //---- defaultValueLabel ----
            defaultValueLabel.setText("USING_DEFAULT_VALUES");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(3, 5, 3, 7);
            resultPanel.add(defaultValueLabel, gridBagConstraints);

            //---- defaultValsDevices ----
            defaultValsDevices.setText("DEVICES:");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 3, 5);
            resultPanel.add(defaultValsDevices, gridBagConstraints);

            //---- defaultMtbfMttrDevices ----
            defaultMtbfMttrDevices.setText("MTBF/MTTR");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 10, 3, 5);
            resultPanel.add(defaultMtbfMttrDevices, gridBagConstraints);

            //---- defaultValsConnections ----
            defaultValsConnections.setText("CONNECTIONS:");
            gridBagConstraints = new GridBagConstraints();
            // Places the connection counts in row 1, directly below the device counts of row 0, in
            // columns 1 and 2. The larger bottom inset separates the default-value block from the
            // result rows.
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 13, 5);
            resultPanel.add(defaultValsConnections, gridBagConstraints);

            //---- defaultMtbfMttrConnections ----
            defaultMtbfMttrConnections.setText("MTBF/MTTR");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 10, 13, 5);
            resultPanel.add(defaultMtbfMttrConnections, gridBagConstraints);

            //---- fromLabel ----
            fromLabel.setText("AVAILABILITY_SOURCE_DEVICE:");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(3, 5, 3, 7);
            resultPanel.add(fromLabel, gridBagConstraints);

            //---- fromField ----
            fromField.setEditable(false);
            fromField.setColumns(20);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 3, 5);
            resultPanel.add(fromField, gridBagConstraints);

            //---- toLabel ----
            toLabel.setText("AVAILABILITY_DESTINATION_DEVICE:");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(3, 5, 3, 7);
            resultPanel.add(toLabel, gridBagConstraints);

            //---- toField ----
            toField.setEditable(false);
            toField.setColumns(20);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 3, 5);
            resultPanel.add(toField, gridBagConstraints);

            //---- availabilityLabel ----
            availabilityLabel.setText("AVAILABILITY:");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(3, 5, 3, 7);
            resultPanel.add(availabilityLabel, gridBagConstraints);

            //---- availabilityResultField ----
            availabilityResultField.setEditable(false);
            availabilityResultField.setColumns(20);
            // The field is read-only, and the handler it forwards to has an empty body.
            availabilityResultField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    availabilityResultFieldActionPerformed(e);
                }
            });
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 3, 5);
            resultPanel.add(availabilityResultField, gridBagConstraints);

            //---- availabilityClassLabel ----
            availabilityClassLabel.setText("AVAILABILITY_CLASS:");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 5;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(3, 5, 3, 7);
            resultPanel.add(availabilityClassLabel, gridBagConstraints);

            //---- availabilityClassField ----
            availabilityClassField.setEditable(false);
            availabilityClassField.setColumns(20);
            availabilityClassField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    availabilityClassFieldActionPerformed(e);
                }
            });
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 5;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 3, 5);
            resultPanel.add(availabilityClassField, gridBagConstraints);

            //---- downtimeLabel ----
            downtimeLabel.setText("DOWNTIME_PER_YEAR:");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 6;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(3, 5, 3, 7);
            resultPanel.add(downtimeLabel, gridBagConstraints);

            //---- downTimeField ----
            downTimeField.setEditable(false);
            downTimeField.setColumns(20);
            downTimeField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    downTimeFieldActionPerformed(e);
                }
            });
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 6;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 1, 3, 5);
            resultPanel.add(downTimeField, gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(resultPanel, gridBagConstraints);

        //---- detailsSeparator ----
        detailsSeparator.setEnableCheckBox(true);
        detailsSeparator.setText("DETAILS");
        detailsSeparator.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsSeparatorActionPerformed(e);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 5, 5, 5);
        add(detailsSeparator, gridBagConstraints);

        //======== tablePanel ========
        {
            tablePanel.setLayout(new GridBagLayout());

            //======== tableScroller ========
            {

                //---- pathTable ----
                pathTable.setModel(new DefaultTableModel(
                    new Object[][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                    },
                    new String[] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                    }
                ));
                tableScroller.setViewportView(pathTable);
            }
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(5, 10, 5, 10);
            tablePanel.add(tableScroller, gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The table panel and the filler share row 4 with equal weights.
        // detailsSeparatorActionPerformed always makes one visible and the other hidden, so the
        // space goes either to the table or to empty filler.
        add(tablePanel, gridBagConstraints);

        //---- tableFiller ----
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tableFiller, gridBagConstraints);
    }//GEN-END:initComponents

    private void detailsSeparatorActionPerformed(ActionEvent e) {//GEN-FIRST:event_detailsSeparatorActionPerformed
        // Both visibilities come from the same isSelected value, so exactly one of the two
        // components is visible after each toggle.
        tablePanel.setVisible(detailsSeparator.isSelected());
        tableFiller.setVisible(!detailsSeparator.isSelected());
    }//GEN-LAST:event_detailsSeparatorActionPerformed

    /**
     * Empty handlers connected to the read-only result fields; they have no effect.
     */
    private void availabilityResultFieldActionPerformed(ActionEvent e) {//GEN-FIRST:event_availabilityResultFieldActionPerformed
    }//GEN-LAST:event_availabilityResultFieldActionPerformed

    private void availabilityClassFieldActionPerformed(ActionEvent e) {//GEN-FIRST:event_availabilityClassFieldActionPerformed
    }//GEN-LAST:event_availabilityClassFieldActionPerformed

    private void downTimeFieldActionPerformed(ActionEvent e) {//GEN-FIRST:event_downTimeFieldActionPerformed
    }//GEN-LAST:event_downTimeFieldActionPerformed

    /**
     * A read-only view of the path strings in one column. It overrides the counts and cell values,
     * so DefaultTableModel's own row data is never used for display.
     */
    class PathTableModel extends DefaultTableModel {
        
        final private List<String> paths;
        
        PathTableModel(List<String> paths) {
            this.paths = paths;
        }
        
        @Override
        public int getRowCount() {
            // A null list, as passed in the constructor before any result arrives, gives zero
            // rows, so getValueAt is never asked for a row.
            if (paths == null) {
                return 0;
            }
            else {
                return paths.size();
            }
        }
        @Override
        public int getColumnCount() {
            return 1;
        }
        
        @Override
        public String getColumnName(int col) {
            // The same translated header is returned for any column index; getColumnCount reports
            // only column 0.
            return Translator.instance().getTranslation("AVAILABILITY_PATHS");
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Each path string is treated as a translation token. Strings without a translation
            // come back as the translator returns them.
            String s = paths.get(rowIndex);
            return Translator.instance().getTranslation(s);
        }
        
    }

    /**
     * Polls the project for result strings under this panel's registration id and hands each batch
     * to processCB.
     */
    private CallbackReceiver<String> availabilityResultReceiver = new CallbackReceiver<String>() {
        protected void processCB(String[] cbDataArray) {
            // Strings in a batch are handled in the order received, so progress updates take
            // effect before the final result that follows them.
            for (String string : cbDataArray) {
                processAvailabilityResult(string);                
            }
        }

        protected String[] receiveCBImpl(String registrationId) {
            // Any exception from the remote call, including a failed connection, is turned into a
            // null return instead of being passed on.
            try {
                return project.receiveAvailabilityResult(registrationId);
            }
            catch (Exception e) {
                return null;
            }
        }

        protected void unregisterImpl(String registrationId) throws Exception {
            // Called when the receiver is released; it tells the project to stop delivering
            // results for this registration id. Exceptions are passed on to the caller.
            project.stopAvailabilityResultReceiver(registrationId);
        }
        
    };

}
