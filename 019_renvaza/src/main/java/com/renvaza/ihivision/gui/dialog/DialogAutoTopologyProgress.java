/*
 * Runs the server's automatic topology detection for one root node and shows its progress and
 * messages in a modal dialog. openDialog wraps the panel in a document-modal JDialog, stores the
 * run parameters and starts the run once the window has opened. start registers two callback
 * receivers, one for progress data and one for messages, then starts a worker thread that makes
 * the blocking remote call and a second thread that waits for the shared finished flag. The
 * finished, hasErrors and cancelled flags are written from those threads, the receivers and the
 * button handler, and together they decide whether the dialog closes itself or stays open.
 * exitForm hides the window and unregisters both receivers.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.model.corba.project.RemoteProgressData;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A panel showing the progress and the messages of the automatic topology detection.
 */
public class DialogAutoTopologyProgress extends javax.swing.JPanel
{

  /**
   * Run parameters, stored by setParameters and passed unchanged to the remote autoTopology call.
   */
  private TopologyUpdateMethod updateMethod;
  private boolean autoLayout;
  private boolean recursive;
  private boolean entireNetwork;
  private boolean unmanagedNodes;
  private int rootNode;

  /**
   * Set when the remote call returns or fails, or when a progress entry reports 100 percent in
   * total. The waiting thread polls it, and the cancel button reads it to choose between closing
   * and cancelling.
   */
  private boolean finished;

  private DialogAutoTopologyProgress.ProgressCallbackReceiver progressListener;
  private DialogAutoTopologyProgress.MessageCallbackReceiver messageListener;
  private MessageTableModel tableModel;
  private JSortableTable table;
  /**
   * Set as soon as any message arrives, whatever its severity. When the run ends it keeps the
   * dialog open so the message table can be read.
   */
  private boolean hasErrors;
  /**
   * Set only by the cancel button. When a run ends with messages, this flag makes the dialog close
   * instead of showing the finished notice.
   */
  private boolean cancelled;

  public static void openDialog( Window parent, int rootNode, TopologyUpdateMethod updateMethod, boolean autoLayout,
                                 boolean entireNetwork, boolean unmanagedNodes, boolean recursive )
  {
    // Document-modal, so the setVisible call at the end of this method blocks its caller until the
    // dialog is hidden.
    JDialog dialog = new JDialog( parent, "AUTO_TOPOLOGY_PROGRESS_TITLE", Dialog.ModalityType.DOCUMENT_MODAL );
    dialog.setName( "AUTO_TOPOLOGY_PROGRESS" );
    DialogAutoTopologyProgress pd = new DialogAutoTopologyProgress();
    pd.setParameters( rootNode, updateMethod, autoLayout, entireNetwork, unmanagedNodes, recursive );
    dialog.add( pd );
    Translator.instance().localizeComponent( dialog );
    dialog.pack();
    WindowHelper.centerToOwner( dialog );

    // The run cannot be started after setVisible, because that call blocks. Starting it in
    // windowOpened means the panel is already on screen when the first progress callbacks update
    // it.
    dialog.addWindowListener( new WindowAdapter()
    {
      @Override
      public void windowOpened( WindowEvent e )
      {
        pd.start();
      }
    } );

    dialog.setVisible( true );
  }

  /**
   * Passes every throwable from the receivers straight back to its caller instead of handling it
   * here.
   */
  private CallbackReceiver.ExceptionHandler exceptionHandler = new CallbackReceiver.ExceptionHandler()
  {

    @Override
    public void handleThrowable( Throwable t )
      throws Throwable
    {
      throw t;
    }

  };

  public DialogAutoTopologyProgress()
  {
    initComponents();
    // Text shown until the first progress data arrives. The subcategory gets a single space rather
    // than empty text, so its label keeps the height of one line of text.
    categoryLabel.setText( Translator.instance().getTranslation( "${TOPOLOGY_STARTING}" ) );
    subCategoryLabel.setText( " " );
    table = new JSortableTable();
    tableModel = new MessageTableModel();
    table.setModel( tableModel );
    table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF ); // Enables horizontal scrolling
    // The widths follow the four model columns: severity icon, device, context and message.
    table.getColumnModel().getColumn( 0 ).setPreferredWidth( 50 );
    table.getColumnModel().getColumn( 1 ).setPreferredWidth( 120 );
    table.getColumnModel().getColumn( 2 ).setPreferredWidth( 200 );
    table.getColumnModel().getColumn( 3 ).setPreferredWidth( 400 );
    tableScroller.getViewport().setBackground( table.getBackground() );
    tableScroller.setViewportView( table );

    // Enforces a minimum preferred size of 700 by 400. For example, a computed size of 500 by 450
    // becomes 700 by 450.
    Dimension d = getPreferredSize();
    if ( d.width < 700 )
    {
      d.width = 700;
    }
    if ( d.height < 400 )
    {
      d.height = 400;
    }
    setPreferredSize( d );
  }

  private void setParameters( int rootNode, TopologyUpdateMethod updateMethod, boolean autoLayout,
                              boolean entireNetwork, boolean unmanagedNodes, boolean recursive )
  {
    this.rootNode = rootNode;
    this.updateMethod = updateMethod;
    this.autoLayout = autoLayout;
    this.recursive = recursive;
    this.entireNetwork = entireNetwork;
    this.unmanagedNodes = unmanagedNodes;
  }

  /**
   * Starts the auto topology with the parameters set for this panel and waits in the
   * background until it has finished.
   */
  public void start()
  {
    // If registration fails, the error is only printed and the remote call below is still made.
    try
    {
      this.progressListener = new ProgressCallbackReceiver();
      this.messageListener = new MessageCallbackReceiver();
      this.progressListener.register( exceptionHandler );
      this.messageListener.register( exceptionHandler );
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }

    final Translator tl = Translator.instance();
    // The flags are reset before either thread starts, so both threads begin from a fresh state.
    finished = false;
    hasErrors = false;
    cancelled = false;

    new Thread( "DialogAutoTopologyProgress.autoTopology" )
    {
      @Override
      public void run()
      {
        try
        {
          // Blocks until the server has finished. The two registration ids tie the server's
          // progress and message output to the receivers created above.
          ProjectCache.instance().getRemoteProject().autoTopology( rootNode,
                                                                   progressListener.getRegistrationId(), messageListener
                                                                       .getRegistrationId(), updateMethod,
                                                                   entireNetwork, unmanagedNodes, autoLayout, recursive );

        }
        catch( OperationFailedException ex )
        {
          // The failure reason is looked up as a translation key and shown in an error box. The
          // finally block still marks the run as finished, so the waiting thread ends whether the
          // call succeeds or fails.
          IHVOptionPane.showMessageDialog( getTopLevelAncestor(), tl.getTranslation( ex.reason ), tl
              .getTranslation( "ERROR" ), JOptionPane.ERROR_MESSAGE );
          ex.printStackTrace();

        }
        finally
        {
          finished = true;
        }
      }
    }.start();

    new Thread( "DialogAutoTopologyProgress.waitingForFinish" )
    {
      @Override
      public void run()
      {
        //waiting for finish
        while( !finished )
        {
          try
          {
            Thread.sleep( 200 );
          }
          catch( InterruptedException e )
          {
            // do nothing
          }
        }

        SwingUtilities.invokeLater( new Runnable()
        {
          @Override
          public void run()
          {
            // Once the run is finished, the dialog stays open only if messages arrived and the
            // user did not cancel. For example, two messages and no cancel turn the button into
            // Close and show the finished notice. A cancelled run, or one with no messages, closes
            // at once.
            if ( hasErrors && !cancelled )
            {
              cancelButton.setText( tl.getTranslation( "CLOSE" ) );
              IHVOptionPane.showMessageDialog( DialogAutoTopologyProgress.this, tl
                  .getTranslation( "${TOPOLOGY_FINISHED}" ) );

            }
            else
            {
              exitForm();
            }
          }
        } );

      }
    }.start();

  }

  private void exitForm()
  {
    // Hiding is queued on the event thread. Each unregister has its own try block, so a failure in
    // the first still lets the second run.
    SwingUtilities.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        getTopLevelAncestor().setVisible( false );
      }
    } );
    try
    {
      progressListener.unregister( exceptionHandler );
    }
    catch( Exception e1 )
    {
    }
    try
    {
      messageListener.unregister( exceptionHandler );
    }
    catch( Exception e1 )
    {
    }
  }

  /**
   * Fetches batches of progress data by registration id and shows them on the event thread.
   */
  class ProgressCallbackReceiver
      extends CallbackReceiver< RemoteProgressData >
  {

    @Override
    protected RemoteProgressData[] receiveCBImpl( String registrationId )
      throws Exception
    {
      return ProjectCache.instance().getRemoteProject().receiveGuiProgressData( registrationId );
    }

    @Override
    protected void processCB( RemoteProgressData[] progData )
    {
      final RemoteProgressData[] pgData = progData;

      javax.swing.SwingUtilities.invokeLater( new Runnable()
      {
        @Override
        public void run()
        {
          // The entries are applied in order, so the last one in a batch decides what stays
          // visible. For example, a batch of three leaves the labels and bars at the values of the
          // third entry.
          for( int i = 0; i < pgData.length; i++ )
          {

            RemoteProgressData pd = pgData[i];
            categoryLabel.setText( Translator.instance().getTranslation( pd.category ) );
            progressBar.setValue( pd.totalPercent );
            // A subcategory of "-" is shown as an empty label.
            String subCatMsg = Translator.instance().getTranslation( pd.subCategory );
            subCategoryLabel.setText( subCatMsg.equals( "-" ) ? " " : subCatMsg );
            subProgressBar.setValue( pd.subPercent );

            // A total of 100 percent marks the run as finished even before the remote call
            // returns. This lets the waiting thread end early.
            if( pd.totalPercent == 100 )
            {
              finished = true;
            }
          }

        }
      } );
    }

    /**
     * Tells the server to stop sending progress data for this registration.
     */
    protected void unregisterImpl( String registrationId )
      throws Exception
    {
      ProjectCache.instance().getRemoteProject().stopGuiProgressData( registrationId );
    }
  }

  /**
   * Fetches batches of messages by registration id and adds them to the table model.
   */
  class MessageCallbackReceiver
      extends CallbackReceiver< RemoteMessage >
  {

    @Override
    protected RemoteMessage[] receiveCBImpl( String registrationId )
      throws Exception
    {
      return ProjectCache.instance().getRemoteProject().receiveGuiMessages( registrationId );
    }

    @Override
    protected void processCB( RemoteMessage[] messages )
    {
      for( int i = 0; i < messages.length; i++ )
      {
        RemoteMessage message = messages[i];
        // Any message at all counts as an error for the end-of-run decision in start.
        hasErrors = true;
        tableModel.addMessage( message );

      }
    }

    protected void unregisterImpl( String registrationId )
      throws Exception
    {
      ProjectCache.instance().getRemoteProject().stopGuiMessages( registrationId );
    }
  }

  /**
   * Table model holding the received messages, newest first, in four columns.
   */
  public static class MessageTableModel
      extends AbstractTableModel
  {
    private java.util.List messages = new java.util.ArrayList();

    public synchronized void addMessage( RemoteMessage message )
    {
      // Inserting at index 0 puts the newest message on top, so only row 0 has to be announced as
      // inserted.
      this.messages.add( 0, message );
      fireTableRowsInserted( 0, 0 );
    }

    @Override
    public int getColumnCount()
    {
      return 4;
    }

    @Override
    public String getColumnName( int column )
    {
      Translator tl = Translator.instance();
      switch( column )
      {
        case 0:
          return tl.getTranslation( "EVENT_SEVERITY" );
        case 1:
          return tl.getTranslation( "DEVICE" );
        case 2:
          return tl.getTranslation( "EVENT_CONTEXT" );
        case 3:
          return tl.getTranslation( "EVENT_MESSAGE" );
      }
      // Column indexes outside 0 to 3 get an empty header.
      return "";
    }

    @Override
    public Class getColumnClass( int column )
    {
      if( column == 0 )
      {
        // Declaring the first column as ImageIcon lets the table draw the severity icon instead of
        // text.
        return ImageIcon.class;
      }
      return String.class;
    }

    @Override
    public int getRowCount()
    {
      return messages.size();
    }

    @Override
    public Object getValueAt( int row, int column )
    {
      RemoteMessage m = (RemoteMessage) messages.get( row );
      switch( column )
      {
        case 0:
          // The severity's numeric value indexes into the severity image array from EventList.
          return EventList.getSeverityImages()[m.severity.value()];
        case 1:
          return m.device;
        case 2:
          return Translator.instance().getTranslation( m.contextName );
        case 3:
          return Translator.instance().getTranslation( m.message );
      }
      return "";
    }
  }

  // FORM EDITOR
  private JLabel categoryLabel;
  private JProgressBar progressBar;
  private JLabel subCategoryLabel;
  private JProgressBar subProgressBar;
  private JScrollPane tableScroller;
  private JButton cancelButton;

  /**
   * Lays out six rows in one GridBag column. Only the table scroller has weights, so it takes all
   * extra space when the dialog grows.
   */
  private void initComponents()
  {

    categoryLabel = new JLabel();
    progressBar = new JProgressBar();
    subCategoryLabel = new JLabel();
    subProgressBar = new JProgressBar();
    tableScroller = new javax.swing.JScrollPane();
    cancelButton = new JButton();

    setLayout( new java.awt.GridBagLayout() );

    // Placeholder text; the constructor and the progress callbacks replace it.
    categoryLabel.setText( "X" );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets( 8, 20, 0, 0 );
    add( categoryLabel, gridBagConstraints );

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets( 5, 20, 5, 20 );
    add( progressBar, gridBagConstraints );

    subCategoryLabel.setText( "X" );
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets( 8, 20, 0, 0 );
    add( subCategoryLabel, gridBagConstraints );

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets( 5, 20, 5, 20 );
    add( subProgressBar, gridBagConstraints );

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets( 5, 20, 5, 20 );
    add( tableScroller, gridBagConstraints );

    // The button cancels while the run is going and closes the dialog once it is finished. start
    // relabels it Close when the dialog stays open after finishing.
    cancelButton.setText( "CANCEL" );
    cancelButton.addActionListener( new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed( java.awt.event.ActionEvent evt )
      {
        cancelButtonActionPerformed( evt );
      }
    } );
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.insets = new java.awt.Insets( 10, 5, 5, 5 );
    add( cancelButton, gridBagConstraints );

  }

  /**
   * Before the run has finished, this asks the server to cancel and shows a wait cursor. The
   * cursor is reset only if that request throws. Otherwise the dialog closes when the run ends,
   * because the cancelled flag skips the finished notice.
   */
  private void cancelButtonActionPerformed( java.awt.event.ActionEvent evt )
  {
    if( finished )
    {
      exitForm();
    }
    else
    {
      cancelled = true;
      setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
      try
      {
        ProjectCache.instance().getRemoteProject().cancelAutoTopology( rootNode );
      }
      catch( Exception ex )
      {
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
      }
    }
  }
}
