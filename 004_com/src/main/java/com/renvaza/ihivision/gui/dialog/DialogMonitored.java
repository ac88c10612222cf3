/*
 * Shows every monitored reporting property from the ReportingClientBackend singleton in a table
 * editor where rows can be removed or edited but not added or duplicated. Edits stay in the
 * editor's current list until messageOK compares it by key with the original list. It then sends
 * the changed rows, plus removed rows with interval 0, in one backend update, and a successful
 * update makes the current data the new baseline. Each removal is first checked against the
 * backend, and the Refresh button reloads the list. changesMade and undo work on the same original
 * and current lists.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.session.AuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel which shows all monitored properties in a table
 */
public class DialogMonitored extends IHVPanel implements DialogTableEditorListener<Object>
{

  private final AuthorizedSession authorizedSession;
  private IhvDialogTableEditor propertiesTableEditor;
  /**
   * One width per table model column, nine in all; the first belongs to the column that the
   * constructor hides.
   */
  private static final int[] propertiesTableColumnWidths =
  { 80, 200, 120, 60, 60, 60, 250, 250, 120 };
  TableModelMonitoredProperties tableModel;
  private List<MonitoredPropertyInfo> data;
  private boolean selected = false;
  private final ReportingClientBackend backend = ReportingClientBackend.instance();

  public DialogMonitored(IhvDialogContext context)
  {
    super( context );
    authorizedSession = context.getAuthorizedSession();
    data = backend.getMonitoredProperties();
    initComponents();

    tableModel = new TableModelMonitoredProperties( data );
    propertiesTableEditor.setup( data,
            tableModel,
            propertiesTableColumnWidths,
            MonitoredPropertyCorba.class,
            DialogAddPropertyToMonitoring.class,
            this,
            this,
            context );

    propertiesTableEditor.setNewButtonVisible( false );
    propertiesTableEditor.setDuplicateButtonVisible( false );
    DefaultTableCellRenderer centerCellRenderer = new DefaultTableCellRenderer();
    centerCellRenderer.setHorizontalAlignment( SwingConstants.CENTER );
    // Renderers are attached to model columns 6 and 7 before column 0 is removed from the view.
    // removeColumn only hides the column from display, so the model still holds it.
    propertiesTableEditor.getTable().getColumnModel().getColumn( 6 ).setCellRenderer( centerCellRenderer );
    propertiesTableEditor.getTable().getColumnModel().getColumn( 7 ).setCellRenderer( centerCellRenderer );
    propertiesTableEditor.getTable().removeColumn( propertiesTableEditor.getTable().getColumnModel().getColumn( 0 ) );
    // removes the table's default actions such as delete
    propertiesTableEditor.getTable().getActionMap().clear();

    propertiesTableEditor.addButton( "REFRESH", true )
            .addActionListener( new ActionListener()
              {

                @Override
                public void actionPerformed( ActionEvent e )
                {
                  // Discards unsaved edits. The editor's current list is refilled in place with
                  // the fresh backend list, so the editor keeps the same list object, while the
                  // field data now points at the fresh list.
                  data = backend.getMonitoredProperties();
                  List originalData = propertiesTableEditor.getCurrentData();
                  originalData.clear();
                  originalData.addAll( data );
                  propertiesTableEditor.makeChangesOriginalData();
                }
              } );
  }

  /**
   * Returns true when the row count differs or when any current row has no equal in the original
   * list, and writes an audit trail event each time it returns true. Example: original [A, B],
   * current [A, B2] where B2 differs from B: the sizes match but B2 is not contained, so the event
   * names B2 and the result is true. A pure reorder returns false.
   */
  public boolean changesMade()
  {
    boolean ret = false;
    List<MonitoredPropertyInfo> originalData = propertiesTableEditor.getOriginalData();
    List<MonitoredPropertyInfo> newData = propertiesTableEditor.getCurrentData();
    if (originalData.size() != newData.size())
    {
      EventManager.instance().addAuditTrailEvent( Severity.ES_INFO,
              Category.EC_REPORTING,
              authorizedSession.getAuthorizedUser().getName(),
              "",
              "",
              "Reporting monitoring updated." );
      return true;
    }
    for (MonitoredPropertyInfo info : newData)
    {
      if (!originalData.contains( info ))
      {
        EventManager.instance().addAuditTrailEvent( Severity.ES_INFO,
                Category.EC_REPORTING,
                authorizedSession.getAuthorizedUser().getName(),
                "",
                "",
                "Reporting monitoring updated: " + info.getDisplayString() );
        return true;
      }
    }

    return ret;
  }

  /**
   * Restores the current list in place from the original list, so rows removed or edited since the
   * last baseline come back.
   */
  public void undo()
  {

    propertiesTableEditor.getCurrentData().clear();
    propertiesTableEditor.getCurrentData().addAll( propertiesTableEditor.getOriginalData() );
  }

  private void initComponents()
  {
    propertiesTableEditor = new IhvDialogTableEditor()
    {

      @Override
      public boolean isRemoveAllowedForSelection( final int[] rows )
      {
        final int numSelectedObjects = rows.length;
        final long[] selectedMonitoredObjects = new long[numSelectedObjects];

        List tempList = getCurrentData();
        for (int i = 0; i < numSelectedObjects; ++i)
        {
          // Uses the dialog's current data; the backend is only updated on OK.
          selectedMonitoredObjects[i] = ((MonitoredPropertyInfo) tempList.get( rows[i] )).getMonitoredPropertyID();
        }

        // Stays an empty array if the backend call fails, so after the error message the loop
        // below finds no flag and removal is allowed.
        boolean[] monitoredObjectUsed = new boolean[0];
        try
        {
          monitoredObjectUsed = ReportingClientBackend.instance().areMonitoredPropertiesUsedInReports( selectedMonitoredObjects );
        }
        catch (OperationFailedException ex)
        {
          Logger.getLogger( DialogMonitored.class.getName() ).log( Level.SEVERE, null, ex );
          IHVOptionPane.showMessageDialog( null, Translator.instance().getTranslation( "UNEXPECTED_ERROR" ), Translator.instance().getTranslation( "ERROR" ), JOptionPane.ERROR_MESSAGE );
        }

        // A single true flag blocks the whole selection, even when the other selected rows are
        // unused.
        for (boolean removalNotAllowed : monitoredObjectUsed)
        {
          if (removalNotAllowed)
          {
            IHVOptionPane.showMessageDialog( null, Translator.instance().getTranslation( "MONITORED_PROPERTY_IN_USE" ), Translator.instance().getTranslation( "ERROR" ), JOptionPane.ERROR_MESSAGE );
            return false;
          }
        }
        return true;
      }

    };

    setLayout( new BorderLayout() );
    add( propertiesTableEditor, BorderLayout.CENTER );
  }

  /**
   * On success, the sent changes become the new baseline and the table is redrawn. On failure, the
   * baseline is kept, so the edits remain pending, and an error dialog titled with the translated
   * reason is shown. Both outcomes write an audit trail event.
   */
  private void updateMonitoredProperties(List<MonitoredPropertyInfo> updatedMonitoredPropertyInfos)
  {
    try
    {
      backend.updateMonitoredProperties( updatedMonitoredPropertyInfos );

      propertiesTableEditor.makeChangesOriginalData();
      tableModel.fireTableDataChanged();

      EventManager.instance().addAuditTrailEvent( Severity.ES_INFO,
              Category.EC_REPORTING,
              authorizedSession.getAuthorizedUser().getName(),
              "",
              "",
              "Update reporting monitored property successful." );
    }
    catch (OperationFailedException e)
    {
      Logger.getLogger( DialogMonitored.class.getName() ).log( Level.SEVERE, e.getMessage(), e );
      Translator translator = Translator.instance();
      IHVOptionPane.showMessageDialog( DialogMonitored.this,
              translator.getTranslation( "UPDATE_FAILED" ),
              translator.getTranslation( e.reason ),
              JOptionPane.ERROR_MESSAGE );
      EventManager.instance().addAuditTrailEvent( Severity.ES_INFO,
              Category.EC_REPORTING,
              authorizedSession.getAuthorizedUser().getName(),
              "",
              "",
              "Update reporting monitored property failed." );
    }
  }

  /**
   * Updates the table.
   */
  @Override
  public void dataModified()
  {
    tableModel.fireTableDataChanged();
  }

  @Override
  public void editorOpened( DialogTableEntryEditor editor )
  {
  }

  @Override
  public void tableRowAdded( Object row )
  {
  }

  @Override
  public void tableRowModified( Object row )
  {
  }

  @Override
  public void tableRowRemoved( Object row )
  {
  }

  /**
   * Sends changed properties, and removed ones with their interval set to 0,
   * to the backend.
   *
   * @return always true
   */
  @Override
  public boolean messageOK( boolean newProjectSelected )
  {
    // While a new project is being selected, pending edits are not sent.
    if (newProjectSelected)
    {
      return true;
    }
    List<MonitoredPropertyInfo> oldData = propertiesTableEditor.getOriginalData();
    List<MonitoredPropertyInfo> newData = propertiesTableEditor.getCurrentData();
    List<MonitoredPropertyInfo> updatedMonitoredPropertyInfos = new ArrayList<>();
    // Example: original [A(key 1), B(key 2)], current [A2(key 1, new interval)]. A2 is added
    // because it differs from A. B has no key match, so its interval is set to 0 on the original
    // object and B is added, giving [A2, B]. Rows present only in the current list are not sent.
    for (MonitoredPropertyInfo oldInfo : oldData)
    {
      boolean found = false;
      for (MonitoredPropertyInfo newInfo : newData)
      {
        if (oldInfo.keyEquals( newInfo ))
        {
          if (!oldInfo.equals( newInfo ))
          {
            updatedMonitoredPropertyInfos.add( newInfo );
          }
          found = true;
          break;
        }
      }
      if (!found)
      {
        oldInfo.setInterval( 0 );
        updatedMonitoredPropertyInfos.add( oldInfo );
      }
    }
    // Nothing changed, so no backend call or audit event is made.
    if (updatedMonitoredPropertyInfos.isEmpty())
    {
      return true;
    }
    updateMonitoredProperties( updatedMonitoredPropertyInfos );
    return true;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected( boolean selected )
  {
    this.selected = selected;
  }

  @Override
  public String getHelpTag()
  {
    return "DialogReportMonitoringList";
  }
}
