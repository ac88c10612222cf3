/*
 * Shows PoE port properties in a table, with a top bar that filters the rows and switches between
 * monitoring and configuring them. The table itself is a PoePropertiesListView. Controls that
 * change filters send their events to actionPerformed. It passes the combo selections to the list
 * view through filterPoeType and filterDeviceClass. display() then works out the columns, sets the
 * sort order and rebuilds the table model. setRootNode loads a new root, resets the filters, fills
 * the PSM combo from the devices found and displays once. Whenever code sets a combo's selection,
 * its listener is detached first so only one refresh runs.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.commons.lang.ArrayUtils;

public final class PoeListView extends SuperListView
{
    private JButton refreshButton;
    private JComboBox poeFilterComboBox;
    private JRadioButton modeMonitor;
    private JRadioButton modeConfigure;
    private JButton activateAllButton;
    private JButton deactivateAllButton;
    private JPanel configureMonitoringPanel;
    private static final Translator translator = Translator.instance();
    /**
     * Both filter strings are reassigned from translations on every construction. The filter combo
     * holds these exact strings, and display() and setRootNode select or compare against them by
     * string equality.
     */
    public static String DEVICE_MODULE_FILTER;
    public static String MODULE_PORT_FILTER;

    /**
     * The translations must be assigned before createSelectionPanel runs at the end, because that
     * method adds them as the filter combo's items.
     */
    public PoeListView(IhvDialogContext context)
    {
        super(context);

        // set up listview
        setListView(new PoePropertiesListView(context)
        {
            // Sends exports from the inner table back to this view, so the document title comes
            // from the root node label.
            public void export(ExportFormat exf, File outputFile)
            {
                PoeListView.this.export(exf, outputFile);
            }
        });

        // set up global view filter options
        DEVICE_MODULE_FILTER = translator.getTranslation("POE_DEVICE_MODULE");
        MODULE_PORT_FILTER = translator.getTranslation("POE_MODULE_PORT");

        // create view
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);

        this.add(BorderLayout.CENTER, scroller);
        this.add(BorderLayout.NORTH, this.createSelectionPanel());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JPanel createSelectionPanel()
    {
        JPanel selectionPanel = new JPanel( new BorderLayout() );

        // outer left panel (Refresh Button)
        JPanel refreshButtonPanel = new JPanel();
        // Stays disabled until the list view's selection holds at least one row, so reloadValues
        // only runs while rows are selected.
        refreshButton = new JButton( "RELOAD" );
        refreshButton.setEnabled( false );
        refreshButton.addActionListener(e -> reloadValues());
        refreshButtonPanel.add(refreshButton);
        selectionPanel.add( refreshButtonPanel, BorderLayout.BEFORE_LINE_BEGINS );

        // This cast, and the ones in the other methods, rely on the constructor having installed a
        // PoePropertiesListView.
        PoePropertiesListView poeListView = (PoePropertiesListView) this.getListView();

        // enable / disable refresh button if no selection
        poeListView.getSelectionModel()
               .addListSelectionListener(event -> refreshButton.setEnabled(poeListView.getSelectedModelRows().length > 0));

        // POE View Type fields:
        // table row content, filter selection (left), psm filter (right)
        poeFilterComboBox = new JComboBox();
        poeFilterComboBox.addItem( DEVICE_MODULE_FILTER );
        poeFilterComboBox.addItem( MODULE_PORT_FILTER );
        // Every control registers this view as its listener; actionPerformed tells them apart by
        // event source.
        poeFilterComboBox.addActionListener(this);

        JPanel poeFilterPanel = new JPanel( new GridBagLayout() );
        poeFilterPanel.add(new JLabel("POE_VIEW_FILTER"));
        poeFilterPanel.add(poeFilterComboBox);

        // middle panel (PSM filter)
        JPanel psmFilterPanel = new JPanel( new GridBagLayout() );
        // psmComboBox is an inherited field; getPsms fills it each time the root node changes.
        psmComboBox = new JComboBox();
        psmComboBox.addActionListener( this );

        psmFilterPanel.add(new JLabel("PSM_SELECTION"));
        psmFilterPanel.add(psmComboBox);
        psmFilterPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

        // right panel (mode selection and selection helper)
        ButtonGroup modeRadioGroup = new ButtonGroup();

        modeMonitor = new JRadioButton("SECURITY_STATUS_MONITOR");
        // Monitor mode is the initial state, which is why the activate/deactivate buttons start
        // disabled; switchConfigMode enables them only in configure mode.
        modeMonitor.setSelected(true);
        modeMonitor.addActionListener( this );

        modeConfigure = new JRadioButton("SECURITY_STATUS_CONFIGURE");
        modeConfigure.addActionListener( this );

        modeRadioGroup.add(modeMonitor);
        modeRadioGroup.add(modeConfigure);

        activateAllButton = new JButton("ACTIVATE_ALL");
        activateAllButton.setEnabled(false);
        activateAllButton.addActionListener(e ->
        {
            // Sets every configurable monitor state in the table model, then calls display() so
            // the table is rebuilt with the new values.
            setConfigurableMonitorStates(true);
            display();
        });

        deactivateAllButton = new JButton("DEACTIVATE_ALL");
        deactivateAllButton.setEnabled(false);
        deactivateAllButton.addActionListener(e ->
        {
            setConfigurableMonitorStates(false);
            display();
        });

        configureMonitoringPanel = new JPanel();
        configureMonitoringPanel.add(modeMonitor);
        configureMonitoringPanel.add(modeConfigure);
        configureMonitoringPanel.add(activateAllButton);
        configureMonitoringPanel.add(deactivateAllButton);
        configureMonitoringPanel.setVisible(true);

        poeFilterPanel.add( psmFilterPanel );
        poeFilterPanel.add( configureMonitoringPanel );

        selectionPanel.add( poeFilterPanel, BorderLayout.CENTER );

        return selectionPanel;
    }

    /**
     * Asks the table model to reload values; the reload button only allows this while at least one
     * row is selected.
     */
    private void reloadValues()
    {
        // get the model and call table refresh method
        PoePropertiesListView poeListView = ( PoePropertiesListView ) this.getListView();
        PoePropertiesListView.PoeListViewTableModel poeListViewTable = ( PoePropertiesListView.PoeListViewTableModel ) poeListView.getObjectListViewTableModel();

        poeListViewTable.reloadValues();
    }

    private void setConfigurableMonitorStates( boolean state )
    {
        // get the model and set the properties per port
        PoePropertiesListView poeListView = ( PoePropertiesListView ) this.getListView();
        PoePropertiesListView.PoeListViewTableModel poeListViewTable = ( PoePropertiesListView.PoeListViewTableModel ) poeListView.getObjectListViewTableModel();

        poeListViewTable.setAllConfigurableMonitorStates( state );
    }

    /**
     * Columns are computed from the current object infos each time, so they can change with the
     * project, for example when no PSM is present.
     */
    protected void display()
    {
        Object[] objectInfos = (( PoePropertiesListView ) this.getListView()).getObjectInfos();
        PoePropertiesListView poePropListView = ( PoePropertiesListView ) this.getListView();
        PoePropertiesListView.PoeListViewTableModel poeListViewTable = ( PoePropertiesListView.PoeListViewTableModel ) poePropListView.getObjectListViewTableModel();

        // determine columns (data-dependent! -> PSM presence check)
        List<String> columns = poePropListView.determineTableColumns(objectInfos);

        // update them now (e.g. always based on the current project status -> column removal)
        poeListViewTable.updateTableColumns(columns);

        // sorting
        String poeFilter = poeFilterComboBox.getSelectedItem().toString();
        // Column 0 is always the first sort key. The extra keys are added only when those columns
        // exist. Example: with 7 columns, the module/port view sorts by 0, 5, 6, while the
        // device/module view sorts by 0 alone, since it needs more than 8 columns for key 8.
        List<JSortableTable.SortInfo> sortList = new ArrayList<>();
        sortList.add(new JSortableTable.SortInfo(0, true));

        if (poeFilter.equals(DEVICE_MODULE_FILTER) && columns.size() > 8)
            sortList.add(new JSortableTable.SortInfo(8, true));
        else if (poeFilter.equals(MODULE_PORT_FILTER) && columns.size() > 6)
        {
            sortList.add(new JSortableTable.SortInfo(5, true));
            sortList.add(new JSortableTable.SortInfo(6, true));
        }

        poePropListView.setSortList( sortList );

        poePropListView.setVisibility();

        poeListViewTable.rebuild( objectInfos );
    }

    /**
     * Shows the wait cursor while it resets the view filter to device/module and the PSM filter to
     * empty. It then loads the new root, rebuilds the PSM list and displays once.
     */
    public void setRootNode( int guiContainer )
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        (( PoePropertiesListView ) this.getListView()).setFilter( DEVICE_MODULE_FILTER );
        // Detaching the listener stops setSelectedItem from calling actionPerformed, which would
        // display before the new root is set.
        poeFilterComboBox.removeActionListener(this);
        poeFilterComboBox.setSelectedItem(DEVICE_MODULE_FILTER);
        poeFilterComboBox.addActionListener(this);
        (( PoePropertiesListView ) this.getListView()).setPsmFilter( "" );

        this.getListView().setRootNode( guiContainer );

        // The state is held at PRESERVE while getPsms and display both call getObjectInfos, then
        // set back to CREATE.
        this.getListView().state = ObjectTypeListView.ObjectInfosState.PRESERVE;

        this.getPsms( guiContainer );

        this.display();

        this.getListView().state = ObjectTypeListView.ObjectInfosState.CREATE;
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Asks the remote project for the PSM names of each object info's device container. It merges,
     * deduplicates and sorts them, then lists them after the all-PSMs entry. Example: devices
     * returning [B, A] and [A] give the combo items all, A, B.
     */
    @SuppressWarnings("unchecked")
    protected void getPsms(int guiContainer)
    {
        // check if there are device PSMs and add instance for all of them too
        allPsmsOption = Translator.instance().
                getTranslation("ALL_PSMS") ;

        propertyTypesByPsmName = new HashMap<>();
        allProperties = new HashMap<>();

        // If there are no object infos, the array stays empty and the combo offers only the
        // all-PSMs option.
        String[] psmNames = new String[0];

        for( Object objectInfo : (( PoePropertiesListView ) this.getListView()).getObjectInfos() )
        {
            int deviceGuiContainer = (( ConfigurationCategoryProperty ) objectInfo).deviceInfo.objectInfo.guiContainer;
            psmNames = (String[]) ArrayUtils.addAll(psmNames, ProjectCache.instance().getRemoteProject().getPsms(deviceGuiContainer));
        }

        psms = Arrays.stream(psmNames).distinct().sorted().collect(Collectors.toList());

        psmComboBox.removeActionListener(this);

        psmComboBox.removeAllItems();
        psmComboBox.addItem(allPsmsOption);

        psms.forEach(psm -> psmComboBox.addItem(psm));

        Translator.instance().localizeComponent(psmComboBox);

        try
        {
            // Tries to restore the previous PSM filter. If nothing is selected afterwards, index
            // 0, the all-PSMs entry, is chosen. Exceptions are ignored so the listener is still
            // re-attached below.
            if (lastPsmFilter != null)
                psmComboBox.setSelectedItem(lastPsmFilter);

            if ( psmComboBox.getSelectedIndex() < 0 )
                psmComboBox.setSelectedIndex(0);
        }
        catch ( Exception e)
        {
            // ignore
        }

        psmComboBox.addActionListener( this );
    }

    /**
     * The export title is the translated label of the root node. If the root container no longer
     * exists, the exception is logged at INFO and nothing is written.
     */
    public void export(ExportFormat exf, File outputFile)
    {
        try
        {
            String name = ProjectCache.instance().getInfo(this.getListView().getRootNode()).label;
            name = Translator.instance().getTranslation(name);
            ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, exf, name, "", this.getListView());
        }
        catch (NoSuchGuiContainerException ex)
        {
            Logger.getLogger(PoeListView.class.getName()).log(Level.INFO, ex.getMessage());
        }
    }

    /**
     * Handles the filter, PSM and mode controls of this view;
     * all other events are passed on to the list view.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Both combos take the same path: apply the view filter, then the PSM filter, then
        // redisplay.
        if ( e.getSource() == poeFilterComboBox )
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            this.filterPoeType();
            this.filterDeviceClass();
            this.display();

            this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
        else if ( e.getSource() == this.psmComboBox )
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            this.filterPoeType();
            this.filterDeviceClass();
            this.display();

            this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
        else if ( e.getSource() == modeConfigure || e.getSource() == modeMonitor )
        {
            this.switchConfigMode();
        }
        else
            this.getListView().actionPerformed( e );
    }

    @SuppressWarnings("unchecked")
    public void restoreVolatileFolderSettings( Map storage )
    {
        // Sets both selections with listeners detached, then runs a single filter-and-display
        // pass. A missing key leaves that combo unchanged. The list view restores its own settings
        // last.
        String psm = (String) storage.get("selectedPsm");
        this.psmComboBox.removeActionListener( this );

        if ( psm != null )
        {
            this.psmComboBox.setSelectedItem( psm );
        }

        this.psmComboBox.addActionListener( this );

        this.poeFilterComboBox.removeActionListener( this );
        String view = (String) storage.get("selectedView");

        if ( view != null )
        {
            this.poeFilterComboBox.setSelectedItem( view );
        }

        this.poeFilterComboBox.addActionListener( this );

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.filterPoeType();
        this.filterDeviceClass();
        this.display();
        this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );

        this.getListView().restoreVolatileFolderSettings( storage );
    }

    @SuppressWarnings("unchecked")
    public void saveVolatileFolderSettings( Map storage )
    {
        // Writes under the same two keys that restoreVolatileFolderSettings reads.
        this.getListView().saveVolatileFolderSettings( storage );

        storage.put("selectedPsm", this.psmComboBox.getSelectedItem());
        storage.put("selectedView", this.poeFilterComboBox.getSelectedItem());
    }

    private void switchConfigMode()
    {
        // Derives the mode from the configure radio button, so either button's event gives the
        // current mode.
        ConfCategoryListView.Mode mode = modeConfigure.isSelected() ? ConfCategoryListView.Mode.Configure : ConfCategoryListView.Mode.Monitor;

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PoePropertiesListView poeListView = ( PoePropertiesListView ) this.getListView();
        PoePropertiesListView.PoeListViewTableModel poeListViewTable = ( PoePropertiesListView.PoeListViewTableModel ) poeListView.getObjectListViewTableModel();

        poeListViewTable.setMode( mode );
        this.display();

        boolean buttonsEnabled = mode == ConfCategoryListView.Mode.Configure;

        activateAllButton.setEnabled( buttonsEnabled );
        deactivateAllButton.setEnabled( buttonsEnabled );

        this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    }

    private void filterPoeType()
    {
        // The selected item is never null here because the combo always holds the two filter
        // strings.
        String poeFilter = poeFilterComboBox.getSelectedItem().toString();
        (( PoePropertiesListView )this.getListView()).setFilter( poeFilter );
    }

    /**
     * Maps the all-PSMs entry to an empty string, the same value setRootNode uses to mean no PSM
     * filtering.
     */
    private void filterDeviceClass()
    {
        String psmFilter = getCurrentPsmFilter();

        // if 'all PSMs' option, set empty string to list (no filtering needed)
        if (psmFilter.equals(allPsmsOption))
            psmFilter = "";

        (( PoePropertiesListView )this.getListView()).setPsmFilter( psmFilter );
    }
}
