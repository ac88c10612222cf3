/*
 * Shows the polling infos of one container in a sortable table and lets the user print or export
 * that table, or open a property editor for a row. The constructor registers the panel with the
 * dialog context's edit mode sender, builds the layout and installs a TableModelStatusReason. Then
 * displayValues loads the container's list through ProjectCache, filters it, hands it to the model
 * and sets the title. The double-click handler indexes pollingInfoList with the model row, so it
 * relies on the model keeping that list's order. release must be called to unregister the
 * listener.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class DialogPropertyContainerStatusReason extends IHVPanel implements EditModeInfoListener
{
    
    private BeanSeparator title;
    private JButton printButton;
    private JButton exportButton;
    private JSortableTable table;
    private JPanel buttonPanel;
    private JLabel fillerLeft;
    private JScrollPane tableScroller;

    /**
     * Filtered list last passed to the table model; it stays null until displayValues runs with a
     * non-negative id.
     */
    private List<PollingInfo> pollingInfoList;
    
    /**
     * Taken from the dialog context, registered in the constructor and removed in release; its
     * current data decides whether double clicks open an editor.
     */
    private final EditModeInfoSender editModeSender;

    /**
     * Chooses the help tag; set from the clearFromNA argument of the last load.
     */
    private boolean monitoredPropertiesOnly = false;

    private final TableModelStatusReason tableModel;
    
    /** 
     * Creates new form DialogPropertyContainerStatusReason 
     */
    public DialogPropertyContainerStatusReason( IhvDialogContext dialogContext )
    {
        // The model is created before initComponents but installed only afterwards, because
        // initComponents puts a placeholder model on the table.
        super( dialogContext );

        editModeSender = dialogContext.getEditModeInfoSender();
        editModeSender.addCBDataListener( this );
        tableModel = new TableModelStatusReason( editModeSender );
        initComponents();

        table.setSortFromAllColumns(false);
        table.setAutoResizeMode( JSortableTable.AUTO_RESIZE_OFF );
        // Installing the model rebuilds the table columns, so the widths below must be set after
        // this call; the model needs at least five columns.
        table.setModel( tableModel );
        table.initialSort( );
        
        TableColumnModel columnModel = table.getTableHeader().getColumnModel();
        // With auto resize off these preferred widths are kept as is (685 pixels in total), and a
        // narrower panel scrolls horizontally.
        columnModel.getColumn( 0 ).setPreferredWidth( 300 );
        columnModel.getColumn( 1 ).setPreferredWidth( 150 );
        columnModel.getColumn( 2 ).setPreferredWidth( 60 );
        columnModel.getColumn( 3 ).setPreferredWidth( 100 );
        columnModel.getColumn( 4 ).setPreferredWidth( 75 );
        // Paints the viewport area below the last row in the table's background colour.
        tableScroller.getViewport().setBackground( table.getBackground() );
    }

    @Override
    public void release( final ReleaseContext context )
    {
        // Unregistering first means edit mode changes are no longer delivered to this panel once
        // it is released.
        editModeSender.removeCBDataListener( this );
        super.release( context );
    }


    /**
     * Intentionally empty: the edit mode is read on demand from getCurrentCBData when a double
     * click arrives.
     */
    public void processCBData( final EditModeInfo data )
    {
    }
    
    private void setPollingInfoListToTable( final int objectId, final boolean          clearFromNA )
    {
        monitoredPropertiesOnly = clearFromNA;
        // The array is wrapped in a Vector because Arrays.asList gives a fixed-size view.
        pollingInfoList = new Vector<>( Arrays.asList( ProjectCache.instance().getRemoteProject().getPollingInfoList( objectId, true )) );
        // With clearFromNA true, only monitored properties are kept, as the displayValues javadoc
        // describes.
        pollingInfoList = TableModelStatusReason.getFilteredList( pollingInfoList, clearFromNA );
        tableModel.setList( pollingInfoList );
    }

    /**
     * Loads the polling infos of the given container into the table and sets the title.
     * @param   containerId     the objectID for this panel.
     * @param   clearFromNA     whether only monitored properties are shown.
     */
    public void displayValues( final int     containerId, final boolean clearFromNA )
    {
        // The flag is stored before the id check, so the help tag follows the caller's choice even
        // when nothing is loaded.
        monitoredPropertiesOnly = clearFromNA;
        // A negative id leaves the table and the title as they were.
        if ( containerId < 0) return;

        setPollingInfoListToTable( containerId, clearFromNA );
        try
        {
            final ProjectCache pCache = ProjectCache.instance();
            // If the container is unknown, the exception is swallowed: the table is already
            // filled, but the title keeps its previous text.
            final String title = pCache.getInfo( containerId).description;

            setTitle( getTranslation( title ));
        }
        catch (final NoSuchGuiContainerException e)
        {
        }
    }    
    
    @Override
    public String getHelpTag()
    {
        return monitoredPropertiesOnly ? "DialogMonitoring" : super.getHelpTag();
    }
    
    /**
     * Grid layout: row 0 holds the title across three columns; row 1 holds a filler in column 0,
     * the table in column 1 taking all extra space, and the button panel in column 2 anchored to
     * the top.
     */
    private void initComponents() 
    {
        title = new BeanSeparator();
        tableScroller = new JScrollPane();
        table = new JSortableTable();
        fillerLeft = new JLabel();
        buttonPanel = new JPanel();
        exportButton = new JButton();
        printButton = new JButton();

        setLayout( new GridBagLayout() );

        title.setText("PROPERTIES");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 10, 5, 5, 5 );
        add( title, gridBagConstraints );

        // Placeholder 4 by 4 model; the constructor replaces it with the status reason model.
        table.setModel( new DefaultTableModel
        (
            new Object [][]
            {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String []
            {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Mouse presses are forwarded, and the press event's click count is what detects the
        // double click.
        table.addMouseListener( new MouseAdapter() 
        {
          public void mousePressed( final MouseEvent evt) 
            {
                tableMousePressed( evt );
            }
        });

        tableScroller.setViewportView( table );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
        add( tableScroller, gridBagConstraints );

        fillerLeft.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(fillerLeft, gridBagConstraints);
    
        buttonPanel.setLayout( new GridBagLayout() );

        exportButton.setText( "EXPORT" );
        exportButton.addActionListener( new ActionListener() 
        {
            public void actionPerformed( final ActionEvent evt) 
            {
                exportButtonActionPerformed( evt );
            }
        });
        
        // Export has no grid position and so takes the first cell; print is placed in row 1, below
        // it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 0, 5, 5, 5 );
        buttonPanel.add( exportButton, gridBagConstraints );

        printButton.setText( "PRINT" );
        printButton.addActionListener( new ActionListener() 
        {
            public void actionPerformed( final ActionEvent evt) 
            {
                printButtonActionPerformed( evt );
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 5, 5, 5, 5 );
        buttonPanel.add( printButton, gridBagConstraints );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add( buttonPanel, gridBagConstraints );
    }

    private void printButtonActionPerformed( final ActionEvent evt ) 
	{
        final Translator translator = Translator.instance();
        try
        {
            // Prints the table under the panel title with the translated STATUS_REASON heading.
            PrintHelper.printSimpleTableDocument
            (
                Locale.getDefault(),
                getTitle(),
                translator.getTranslation( "STATUS_REASON" ),
                table
            );
        }
        catch( final IOException ex )
        {
        	// An IOException is reported to the user as a failed launch of the PDF viewer.
        	ex.printStackTrace();
            IHVOptionPane.showMessageDialog
            (
                this, 
                translator.getTranslation("LAUNCH_ACROBAT_FAILED"),
                translator.getTranslation("ERROR"),
                JOptionPane.ERROR_MESSAGE
            );
        }
    }

    private void exportButtonActionPerformed( final ActionEvent evt ) 
	{
        final Translator tl = Translator.instance();
        // ExportHelper is given an exporter offering the default list formats; its export callback
        // receives the chosen format and file and writes the table with the same title and heading
        // as printing.
        ExportHelper.export( this, new AbstractExporter( ExportHelper.getDefaultListExportFormats() )
        {
            @Override
            public void export( final ExportFormat format, final File file )
            {
                ExportHelper.exportSimpleTableDocument
                (
                    Locale.getDefault(), 
                    file, 
                    format, 
                    null,
                    getTitle(),
                    tl.getTranslation( "STATUS_REASON" ),
                    table
                );
            }
        });
    }

    private void tableMousePressed( final MouseEvent evt ) 
	{
    	mouseEvent( evt ) ;
    }

    /**
     * Handles the mouse event on the table; a double click on a row opens
     * the property dialog for that row.
     * @param   e   the mouse event
     */
    private void mouseEvent( final MouseEvent e ) 
    {
        // Outside edit mode, clicks on the table do nothing.
        if ( !editModeSender.getCurrentCBData().editMode) 
		{
            // do nothing, if edit mode off
            return;
        }       

        // handle with double clicks
        if ( e.getClickCount() == 2 ) 
		{
            // the clicked on row
            final int row = table.modelRowAtPoint( e.getPoint() );
            if ( row < 0 ) return;

            try 
			{
                final PollingInfo container = pollingInfoList.get( row );
                // A top-level ancestor that is not a Window fails here and is caught by the outer
                // handler, which shows the error dialog.
                final Window topLevelAncestor = ( Window ) getTopLevelAncestor(); // kann ClassCastException werfen
                Frame aParent = null;
                try 
				{
                    aParent = ( Frame ) topLevelAncestor.getOwner(); // kann ClassCastException werfen
                }
                catch ( final ClassCastException ccex ) 
				{
                    // ignore ClassCastException, aParent is null'ed
                }
                // The row's guiId and PollingInfo are passed to the property dialog, using the
                // owner frame, or null, as its parent.
                DialogProperty.openDialog( aParent, container.guiId, container, getDialogContext());
                // Redraws every row once openDialog returns, so values changed in the dialog
                // appear in the table.
                tableModel.fireTableDataChanged();
            }
            catch (final Exception ex) 
			{
                // Any failure, including a click before a list was loaded, is reported as a
                // failure to create the editor.
                ex.printStackTrace();
                final Translator translator = Translator.instance();
                IHVOptionPane.showMessageDialog
                (
                    this,
                    translator.getTranslation( "CREATE_EDITOR_FAILED" ),
                    translator.getTranslation( "ERROR" ),
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }
    }

    /**
     * Always returns true and ignores ask, so this panel never blocks the dialog from closing.
     */
    public boolean messageOK( final boolean ask )
    {
        return true;
    }    
}
