/*
 * Shows the child gui containers of one root container as a sortable, lazily filled Swing table
 * and keeps it in step with remote changes. setRootNode resolves the root's final link target
 * through ProjectCache. It wraps a ListViewTableModel of the child attributes in a LazyTableModel
 * and registers the view with ProjectCache. Container events and property changes from
 * ProjectCache are then replayed on the event thread into that model. Type icons are built per
 * container and cached in the icons map until a preference, VLAN selection or icon-relevant
 * property change evicts them. Release unregisters from ProjectCache, the global actions and,
 * through the model, UserPrefs.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.InetSocketAddressComparator;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiTransferHandler;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.IndHiVisionMenuProcessor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.GuiContainerListener;
import com.renvaza.ihivision.gui.common.GuiContainerTooltipHelper;
import com.renvaza.ihivision.gui.common.IconUtils;
import com.renvaza.ihivision.gui.common.VlanHelper;
import com.renvaza.ihivision.gui.dialog.DialogProperty;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.RemoteHiVisionModelHolder;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Row lookups go through getListViewTableModel and so need the model installed by the
 * three-argument setRootNode; the placeholder from setEmptyList and the plain model left by
 * release are of other classes.
 */
public class ListView extends JSortableTable
implements
		ReleaserDelegator,
		GuiContainerListener,
		GuiContainerEditor,
		RemoteHiVisionModelHolder,
		ActionListener,
		MouseListener,
		PropertyChangeListener,
		PopupMenuListener
{

	/**
	 * Edge length in pixels of the combined type icons built in getIcon.
	 */
	private static final int ICON_SIZE = 16;





	/**
	 * The container the caller navigated to; its children are listed via trueRoot, its final link
	 * target. Both are -1 when no root is set or the lookup failed, and remote events are matched
	 * against both.
	 */
	protected int rootNode = -1;

	/**
	 * The can* checks read this; -1 makes each of them answer false.
	 */
	protected int trueRoot = -1;

	protected MapEditBaseMenu menu;
	/**
	 * Receives the initial children and each child inserted by a remote event; the table rows
	 * themselves live in ListViewTableModel.
	 */
	protected java.util.Vector<GuiContainerAttributes> childInfos;

	/**
	 * Passed to ProjectCache when children are fetched and to the table model, which skips
	 * inserted children of another propertyTypeName unless this is null or empty.
	 */
	protected String filterPropertyTypeName = null;

	/**
	 * Copied into the table model in setRootNode, so a change takes effect with the next root; it
	 * switches the name column to descriptions.
	 */
	protected boolean showDescription = false;
	protected Model model;

	protected IndHiVisionMenuProcessor menuProcessor;

	protected boolean editMode;

	/**
	 * Set on the first paint so the viewport listener is added once.
	 */
	protected boolean mouseListenerSet;

	/**
	 * Set when openMenu schedules the menu and cleared in popupMenuCanceled.
	 */
	protected boolean popupMenuOpen;

	/**
	 * Type icons keyed by gui container id, filled by getIcon and cleared by setRootNode,
	 * setEmptyList, clearAllIcons and release.
	 */
	protected Map<Integer, ImageIcon> icons = new HashMap<Integer, ImageIcon>();

	/**
	 * Owns the menu and is merged into the dialog context; it is released last in release.
	 */
	protected ReleaseSupport releaseSupport = new ReleaseSupport(this);


	private Vector<SelectionChangeListener>	selectionChangeListeners	= new Vector<SelectionChangeListener>();
	private Vector<ActionListener>	actionListeners	= new Vector<ActionListener>();

	/**
	 * -1 until setSelectedVlan is called; read in addToImageNames whenever an icon is built.
	 */
	private int	selectedVlanId	= -1;

	private final IhvDialogContext	dialogContext;

	public ListView(IhvDialogContext dialogContext) {
		this(dialogContext, true);
	}

	/**
	 * With withMenu false, menu and menuProcessor stay null, which turns off popups and
	 * double-click navigation and skips registering this view as a listener of the global actions.
	 */
	public ListView( final IhvDialogContext dialogContext, final boolean withMenu ) {
		setName("LIST_VIEW");
		this.dialogContext = dialogContext.merge(releaseSupport);

		setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		setUnsortedAllowed( true );
		getTableHeader().setReorderingAllowed( false );
		setShowGrid( false );
		setBackground( Color.white );
		addMouseListener(this);

		final ListSelectionModel selectionModel = getSelectionModel();
		selectionModel.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		if ( withMenu ) {
			menu = new MapEditBaseMenu( null, false );
			releaseSupport.addReleasable( menu );
			IndHiVisionGuiActions.instance().addActionListener( this );

			menuProcessor = new IndHiVisionMenuProcessor( this, this.dialogContext );
		}

		setTransferHandler( GuiTransferHandler.instance() );

		IndHiVisionGuiActions.instance().setActions( this );

		// Columns holding socket addresses sort with the dedicated comparator rather than by their
		// text.
		setDefaultComparator( InetSocketAddress.class, new InetSocketAddressComparator() );
		setSortFromAllColumns( false );

		// One renderer instance serves every registered class except Boolean, whose renderer shows
		// a null value as a disabled, unchecked box.
		final ListViewCellRenderer renderer = new ListViewCellRenderer();
		setDefaultRenderer( String.class, renderer );
		setDefaultRenderer( ImageIcon.class, renderer );
		setDefaultRenderer( Integer.class, renderer );
		setDefaultRenderer( InetSocketAddress.class, renderer );
		setDefaultRenderer( Double.class, renderer );
		setDefaultRenderer( Date.class, renderer );
		setDefaultRenderer( Boolean.class, new ListViewCellRenderer( true ));
		setDefaultRenderer( AlphaNumericCompareData.class, renderer );

		setDragEnabled( true );
	}

	/**
	 * A duplicate registration is ignored, so each listener hears of a change once.
	 */
	public void addSelectionChangeListener( final SelectionChangeListener listener )
	{
		if ( !selectionChangeListeners.contains( listener ) ) {
			selectionChangeListeners.add( listener );
		}
	}

	public void removeSelectionChangeListener( final SelectionChangeListener listener )
	{
		selectionChangeListeners.remove( listener );
	}

	public void addActionListener( final ActionListener listener )
	{
		if ( !actionListeners.contains( listener ) ) {
			actionListeners.add( listener );
		}
	}

	public void removeActionListener( final ActionListener listener )
	{
		actionListeners.remove( listener );
	}

	/**
	 * The container id travels in the ActionEvent id field with an empty command; doubleClicked
	 * passes -1 when nothing is selected.
	 */
	public void fireActionPerformed( final int guiContainerId )
	{
		ActionEvent ae = new ActionEvent( this, guiContainerId, "" );
		for ( final ActionListener listener : actionListeners ) {
			listener.actionPerformed (ae );
		}
	}


	public void setShowDescription( final boolean flag )
	{
		showDescription = flag;
	}

	public boolean getShowDescription()
	{
		return ( showDescription );
	}

	public String getFilterPropertyTypeName()
	{
		return ( filterPropertyTypeName );
	}

	public void setFilterPropertyTypeName( final String filterPropertyTypeName )
	{
		this.filterPropertyTypeName = filterPropertyTypeName;
	}

	/**
	 * Replaces the model by a one-cell placeholder; the 300 pixel width applies to its single
	 * column.
	 */
	public void setEmptyList()
	{
		setModel(new EmptyListModel("LIST"));
		getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(300);
		icons.clear();
	}

	/**
	 * Returns early for the same root, so calling it again does not refresh the list. For a link
	 * 12 whose finalLinkTarget is 40, the children of 40 are listed while rootNode stays 12. If
	 * either lookup fails, both roots become -1 and the list is empty.
	 */
	@Override
    public void setRootNode(int newRootNode)
	{
		if ( rootNode == newRootNode )
			return;

		GuiContainerAttributes gcl[] = null;
		try {
			trueRoot = ProjectCache.instance().getInfo( newRootNode ).finalLinkTarget;
			gcl = ProjectCache.instance().getChildAttributes( trueRoot, false, filterPropertyTypeName );
		}
		catch ( NoSuchGuiContainerException e ) {
			newRootNode = -1;
			trueRoot = -1;
		}
		setRootNode( newRootNode, trueRoot, gcl );
	}

	/**
	 * Treats null children as an empty array, installs a fresh model, sorts by type and only then
	 * fires "GuiContainerEditor.rootNode" with the old and new root.
	 */
	public void setRootNode( int rootNode,
	int trueRoot,
	GuiContainerAttributes gcl[]
			) {
		int oldRoot = this.rootNode;
		this.rootNode = rootNode;
		this.trueRoot = trueRoot;

		if ( gcl == null ) {
			gcl = new GuiContainerAttributes[0];
		}
		childInfos = new Vector<GuiContainerAttributes>( Arrays.asList( gcl ));
		icons.clear();

		ListViewTableModel m = new ListViewTableModel( trueRoot, gcl, filterPropertyTypeName, showDescription );

		setSortFromAllColumns( false );
		TableModel oldModel = getModel();
		// The previous model is released when it is Releasable; the cast exception for other
		// models, such as the placeholder, is swallowed.
		try {
			( (Releasable)oldModel ).release( ReleaseContext.NORMAL );
		}
		catch ( Exception e ) {}
		// getListViewTableModel and getRealTableModel reach the real model by unwrapping this
		// wrapper through NestedTableModel.
		setModel( new LazyTableModel( m, "ListView" ));
		TableColumn col;
		// The widths add up to 630 pixels; with auto resize off they stay as set and the table
		// scrolls sideways.
		TableColumnModel columnModel = getTableHeader().getColumnModel();

		col = columnModel.getColumn( ListViewTableModel.COL_TYPE );
		col.setPreferredWidth( 50 );

		col = columnModel.getColumn( ListViewTableModel.COL_STATUS );
		col.setPreferredWidth( 50 );

		col = columnModel.getColumn( ListViewTableModel.COL_NAME );
		col.setPreferredWidth( 180 );

		col = columnModel.getColumn( ListViewTableModel.COL_VALUE );
		col.setPreferredWidth( 120 );

		col = columnModel.getColumn( ListViewTableModel.COL_STATUSREASON );
		col.setPreferredWidth( 230 );

		// The view registers on every root change and unregisters in release.
		ProjectCache.instance().addGuiContainerListener( this );
		ProjectCache.instance().addPropertyChangeListener( this );

		sortColumn( ListViewTableModel.COL_TYPE, true );

		firePropertyChange( "GuiContainerEditor.rootNode", oldRoot, rootNode );
	}

	/**
	 * The inner model is released first so it leaves UserPrefs, then the lazy wrapper; failures of
	 * either are ignored. The plain DefaultTableModel set afterwards is what the guard in
	 * propertyChange checks for. releaseSupport goes last and releases the menu added in the
	 * constructor.
	 */
	@Override
    public void release(ReleaseContext context) {
		try {
			ListViewTableModel lvm = getListViewTableModel();
			if ( lvm != null )
				lvm.release(context);
		}
		catch ( Exception e ) {}
		try {
			( (Releasable)getModel() ).release(context);
		}
		catch ( Exception e ) {}
		setModel(new DefaultTableModel());

		if (IndHiVisionGuiActions.instance() != null)
			IndHiVisionGuiActions.instance().removeActionListener(this);
		icons.clear();

		ProjectCache.instance().removeGuiContainerListener(this);
		ProjectCache.instance().removePropertyChangeListener(this);

		releaseSupport.release(context);
	}

	public void notifyAddedToParent( final Releaser parent )
	{
		releaseSupport.setParentReleaser( parent );
	}

	public void notifyRemovedFromParent( final Releaser parent )
	{
		releaseSupport.setParentReleaser( null );
	}


	public void mouseClicked(MouseEvent e)
	{


	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Focus is read before requestFocusInWindow, so a press outside every cell clears the
	 * selection only when the table already had focus. A double press on a row goes to
	 * doubleClicked. Any other press may open the menu, since the popup trigger comes on press on
	 * some platforms and on release on others.
	 */
	public void mousePressed(MouseEvent e)
	{



		boolean wasfocussedBefore = false;
		wasfocussedBefore = hasFocus();
		boolean isValidSelection = ((columnAtPoint(e.getPoint()) >= 0) && (rowAtPoint(e.getPoint()) >= 0) );
		int row = rowAtPoint( e.getPoint() );

		requestFocusInWindow();

		if (!isValidSelection && wasfocussedBefore)
			clearSelection();

		if (e.getClickCount() == 2)
		{
			if ( row < 0 )
				return;

			doubleClicked();
		}
		else
			openMenu( e );
	}

	/**
	 * Listeners hear of the first selected container first. With a menu and outside free mode, a
	 * property container opens its dialog, while any other container becomes the new root and the
	 * list reloads with its children.
	 */
	protected void doubleClicked()
	{
			int id = getSelectedGuiContainer();
			fireActionPerformed (id);
			if ( menu != null && !ProjectCache.instance().isFreeMode() ) {
				if ( GuiContainerAttributeHelper.isProperty( id ))
					DialogProperty.openDialog(SwingUtilities.getWindowAncestor(this), getSelectedGuiContainer(), null, dialogContext );

				else
					setRootNode( id );
			}
	}


	public void mouseReleased(MouseEvent e)
	{
		openMenu(e);
	}


	/**
	 * Action states are recomputed on every press and release, even when no menu opens.
	 * Right-clicking a row outside the selection selects just that row; a row inside it keeps the
	 * whole selection for the menu.
	 */
	private void openMenu(final MouseEvent e)
	{
		IndHiVisionGuiActions.instance().calcActionStates();
		if ( (e.isPopupTrigger() )  &&  menu != null ) {
			int row = rowAtPoint( e.getPoint() );

			if ( row >= 0 ) {
				int[] selectedRows = getSelectedRows();
				boolean selected = false;
				for ( int i = 0; i < selectedRows.length; i++ ) {
					if ( selectedRows[i] == row ) {
						selected = true;
						break;
					}
				}
				if ( !selected )
					getSelectionModel().setSelectionInterval( row, row );
			}

			if(menu.hasVisibleItems()){
				popupMenuOpen = true;
				// Shown later on the event thread; for right-to-left orientation x is moved left
				// by the menu's width, e.g. x 300 and width 120 give 180.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						int eventX = e.getX();
						if ( !menu.getComponentOrientation().isLeftToRight() )
							eventX -= menu.getPreferredSize().width;

						menu.show( e.getComponent(), eventX, e.getY());
					}
				} );
			}
		}
	}

	/**
	 * The enclosing viewport is known once the table is shown, so the first paint also registers
	 * this listener on it and presses in the empty area below the rows reach mousePressed. The
	 * flag is set even when the parent is no viewport, so the check is not repeated.
	 */
	@Override
    public void paint( Graphics g )
	{
		super.paint( g );



		if ( !mouseListenerSet ) {
			mouseListenerSet = true;
			Container clip = getParent();
			if ( clip != null && clip instanceof JViewport ) {
				clip.addMouseListener( this );
			}
		}
	}

	/**
	 * Takes a model row, not a view row; a negative row gives null.
	 */
	private GuiContainerAttributes getObjectAtRow( int row ) {
		if ( row < 0 )
			return null;
		return getListViewTableModel().getObjectAtRow( row );
	}

	/**
	 * The status indexes the status icons and the status colour arrays.
	 */
	protected int getStatusAtRow( final int row ) {
		return getObjectAtRow( row ).status;
	}

	protected boolean getStatusChangedAtRow( final int row ) {
		return getObjectAtRow( row ).statusChanged;
	}

	/**
	 * Selected view rows are mapped to model rows before lookup; a row whose lookup fails is left
	 * out rather than ending the loop.
	 */
	public java.util.Vector<Integer> getSelectedGuiContainers()
	{
		Vector v = new Vector();
		int[] rows = getSelectedModelRows();
		for ( int i = 0; i < rows.length; i++ ) {
			try {
				GuiContainerAttributes attr = getObjectAtRow( rows[i] );
				v.add( new Integer( attr.guiContainer ));
			}
			catch ( Exception e ) {}
		}
		return ( v );
	}

	/**
	 * -1 when nothing is selected.
	 */
	public int getSelectedGuiContainer()
	{
		java.util.Vector vs = getSelectedGuiContainers();
		if ( vs.size() < 1 ) {
			return ( - 1 );
		}
		return (( (Integer)vs.firstElement()).intValue());
	}

	/**
	 * Forwards global actions to menuProcessor, which the constructor creates only when a menu is
	 * wanted.
	 */
	public void actionPerformed(ActionEvent e)
	{
		menuProcessor.actionPerformed( e );
	}

	private ListViewTableModel getListViewTableModel()
	{
		return (ListViewTableModel) ((NestedTableModel) getModel()).getRealModel();
	}

	private TableModel getRealTableModel() {
		return ((NestedTableModel)getModel()).getRealModel();
	}

	/**
	 * The container must still be in the model: once removed, findSource gives -1 and nothing is
	 * deselected, so handleRemoveEvents calls this first.
	 */
	protected void removeFromSelection( final int guiContainerId )
	{
		int modelRow = getListViewTableModel().findSource( guiContainerId );
		if ( modelRow >= 0 ) {
			int row = convertRowIndexToView0( modelRow );
			getSelectionModel().removeIndexInterval( row, row );
		}
	}

	/**
	 * Attributes for the whole batch are fetched on the calling thread, and the events are applied
	 * on the event thread. Action value 0 inserts a visible, non-drawing child of either root.
	 * Value 1 collects children of either root, which are removed together after the loop. Other
	 * values are ignored.
	 */
	public void remoteGuiContainerEvent( final RemoteGuiContainerEvent[] rgce )
	{
		final ArrayList removeRows = new ArrayList();
		final Map attributeCache = ProjectCache.instance().getInfos( rgce );

		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				for ( int i = 0; i < rgce.length; i++ ) {
					RemoteGuiContainerEvent gce = rgce[i];
					switch ( gce.action.value() ) {
					case 0:
						if ( !gce.isDrawingElement )
							if ( gce.parent == ListView.this.rootNode || gce.parent == ListView.this.trueRoot ) {
								GuiContainerAttributes attributes = (GuiContainerAttributes)attributeCache.get( gce.guiContainer );
								// A child missing from the batch lookup is skipped.
								if ( attributes == null)
									continue;
								childInfos.add( attributes);

								ListViewTableModel model = getListViewTableModel();
								boolean visible = GuiContainerAttributeHelper.isVisible(attributes.attributeFlags);
								if ( model != null && visible ) {
									model.guiContainerInserted( gce.guiContainer, attributes );
								}
							}
						break;

					case 1:
						if ( gce.parent == ListView.this.rootNode || gce.parent == ListView.this.trueRoot ) {
							removeRows.add( Integer.valueOf( gce.guiContainer ));
						}
						break;

					default:
						break;
					}
				}
			if ( !removeRows.isEmpty() )
				handleRemoveEvents( removeRows );
			}
		});
	}

	/**
	 * Deselects before removing: for ids 7 and 9 with 7 selected, 7 leaves the selection while its
	 * row exists, then both rows go in one call.
	 */
	private void handleRemoveEvents( ArrayList guiContainers ) {
		ListViewTableModel model = getListViewTableModel();
		if ( model != null) {
			for (int i = 0; i < guiContainers.size(); i++) {
				removeFromSelection(((Integer)guiContainers.get(i)).intValue());
			}
			model.guiContainersRemoved( guiContainers );
		}
	}

	/**
	 * Bubble help changes are dropped; any other change goes to the current table model on the
	 * event thread. The model is picked now, so a change arriving just before a root switch still
	 * reaches the old model.
	 */
	public void propertyChange( final PropertyChangeEvent pe) {
		if(pe.getPropertyName().equals( "ModelContainer.bubbleHelpProperties")) return;

		// After release the table holds a plain model, which the cast in getListViewTableModel
		// cannot take; events that still arrive then are dropped.
		final ListViewTableModel tm = getModel() instanceof NestedTableModel ? getListViewTableModel() : null;
		if ( tm != null ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					tm.propertyChange( pe);
				}
			} );
		}
	}

	public Model getRemoteHiVisionModel() {
		return model;
	}

	public void setRemoteHiVisionModel( Model model ) {
		this.model = model;
	}

	public Model getRemoteModel()
	{
	return model;
	}

	/**
	 * modelRowAtPoint already gives a model row, which getObjectAtRow expects; outside the rows
	 * there is no tooltip.
	 */
	public String getToolTipText( final MouseEvent me )
	{
		int modelRow = modelRowAtPoint( me.getPoint());
		if ( modelRow < 0 )
			return null;

		GuiContainerAttributes icon = getObjectAtRow( modelRow );
		String tooltip = GuiContainerTooltipHelper.getTooltip( icon );
		return tooltip;
	}

	public void setSelectedGuiContainers( final List<Integer> gcl )
	{
		setSelectedGuiContainers( gcl, false);
	}

	/**
	 * Scans every model row and selects the matching view rows, so ids select correctly under any
	 * sort order; the list must hold Integers to match. With scroll set, each match is scrolled to
	 * in model order, leaving the last one visible.
	 */
	private void setSelectedGuiContainers( final List<Integer> gcl, final boolean scroll ) {
		getSelectionModel().clearSelection();
		int cnt = getRealTableModel().getRowCount();
		for ( int i = 0; i < cnt; i++ ) {
			int guiC = ( (GuiContainerListViewTableModel)getRealTableModel() ).getGuiContainerAtRow( i );
			if ( gcl.contains( new Integer( guiC ))) {
				int row = convertRowIndexToView0( i );
				getSelectionModel().addSelectionInterval( row, row );

				Rectangle scrollRect = getCellRect( row, 0, true );
				if (scroll)
				scrollRectToVisible( scrollRect );
			}
		}
	}

	public void selectAndDisplayGuiContainer( final int guiContainer ) {
	        List gclx = new ArrayList();
	        gclx.add( Integer.valueOf( guiContainer ));
	        setSelectedGuiContainers( gclx, true );
	}

	/**
	 * Colours unselected rows by their container status, then formats the value by its class. It
	 * reads status through the enclosing ListView, so it serves this table only.
	 */
	public class ListViewCellRenderer
	extends
		DefaultTableCellRenderer
	{
		/**
		 * Captured at creation, before any status colouring, so rows without status colour go back
		 * to them.
		 */
		private Color defaultBg = getBackground();
		private Color defaultFg = getForeground();
		private DecimalFormat formatter = new DecimalFormat( "0.00" );
		private DateFormat dateFormat = DateTimeFormatter.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
		private JCheckBox checkBox = new JCheckBox();
		private boolean treatNullAsBooleanFalse;

		public ListViewCellRenderer()
		{
			this( false );
		}

		public ListViewCellRenderer( boolean treatNullAsBooleanFalse )
		{
			this.treatNullAsBooleanFalse = treatNullAsBooleanFalse;
		}

		@Override
        public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
		{
			// Keeps the null so the checkbox can be disabled for it.
			Object originalValue = value;
			if ( treatNullAsBooleanFalse && value == null )
				value = Boolean.FALSE;

			// The view row becomes a model row because status is looked up in the model; that
			// converted index is then passed on to the superclass.
			if ( !isSelected ) {
				row = convertRowIndexToModel0( row );
				boolean statusChanged = getStatusChangedAtRow( row );
				int status = getStatusAtRow( row );
				boolean colorForOk = UserPrefs.instance().getBoolProperty( UserPrefs.PROPERTY_COLORFOROK );
				// Holds just when statusChanged is true and status is not 0. Status 3 changed
				// takes both colours from index 3; status 2 unchanged keeps the defaults; status 0
				// keeps the default background with the foreground from index 0.
				boolean setColors = ( status != 2 || colorForOk || statusChanged ) && status != 0 && statusChanged;
				Color c = UserPrefs.instance().getColorProperty( UserPrefs.PROPERTY_STATUSCOLOR_FG[status] );

				if ( setColors ) {
					Color bgColor = UserPrefs.instance().getColorProperty( UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
					setBackground( bgColor);
					setForeground( c);
				}
				else {
					setBackground( defaultBg);
					if ( status == 0 )
						setForeground( c);
					else
						setForeground( defaultFg);
				}
			}

			JComponent comp = (JComponent)super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);

			setComponentOrientation( table.getComponentOrientation() );

			if ( value instanceof Icon ) {
				JLabel label = (JLabel)comp;
				label.setHorizontalAlignment( SwingConstants.CENTER );
				label.setIcon((Icon) value);
				label.setText(null);
			}

			else if ( value instanceof Integer ) {
				JLabel label = (JLabel)comp;
				if ( value == null )
					label.setText( "-" );
				else
					label.setText( "" + value );
				label.setHorizontalAlignment( SwingConstants.RIGHT );
				label.setIcon( null );
			}

			else if ( value instanceof InetSocketAddress ) {
				InetSocketAddress address = (InetSocketAddress)value;
				StringBuffer sb = new StringBuffer();
				String host = address.getAddress().getHostAddress();
				if ( !host.equals( "0.0.0.0" ) )
					sb = new StringBuffer( host );

				// the default SNMP port is not shown
				int port = address.getPort();
				if ( port > 0 && port != 161 ) {
					sb.append(":");
					sb.append(port);
				}

				JLabel label = (JLabel)comp;
				String s = sb.toString();
				label.setText( s);
				label.setHorizontalAlignment( SwingConstants.LEFT );
				label.setIcon( null );
			}

			else if ( value instanceof Double ) {
				// NaN shows blank; otherwise two decimals, e.g. 3.14159 becomes "3.14".
				JLabel label = (JLabel)comp;
				if ( ( (Double)value).isNaN() )
					label.setText( "" );
				else
					label.setText(formatter.format(value));
				label.setHorizontalAlignment( SwingConstants.RIGHT );
				label.setIcon( null );
			}

			else if ( value instanceof Date ) {
				JLabel label = (JLabel)comp;
				Date date = (Date)value;
				// Long.MIN_VALUE marks a date without value and renders blank.
				if ( date.getTime() == Long.MIN_VALUE )
					label.setText( "" );
				else
					label.setText(dateFormat.format(date));
				label.setHorizontalAlignment( SwingConstants.LEFT );
				label.setIcon( null );
			}

			else if( value instanceof Boolean ) {
				// One shared checkbox is returned for every Boolean cell; it copies the colours
				// the label just got, so status colours and selection show through.
				checkBox.setEnabled( originalValue != null );
				Boolean bool = (Boolean)value;
				checkBox.setSelected( bool.booleanValue() );
				checkBox.setBackground( getBackground());
				checkBox.setForeground( getForeground());
				checkBox.setHorizontalAlignment( SwingConstants.CENTER );
				comp = checkBox;
			}

			else {
				// Any other value, null included, is shown as text at the leading edge.
				JLabel label = (JLabel)comp;
				label.setText("" + (value == null ? "" : value));
				label.setHorizontalAlignment( SwingConstants.LEADING );
				label.setIcon( null );
			}

			return ( comp );
		}
	}


	public JComponent getComponent() {
		return this;
	}

	/**
	 * No menu position is tracked, so (-1, -1) is returned.
	 */
	public Point getLastMenuPosition() {
		return ( new Point( -1, -1 ));
	}

	public int getRootNode() {
		return( rootNode );
	}

	public void objectCreatedByUser( int rootNode ) {
	}

	/**
	 * A root of -1 or any exception answers false; the next three checks follow the same rule.
	 */
	public boolean canAddChildren() {
		if ( trueRoot < 0 )
			return ( false );
		try {
			return( GuiContainerAttributeHelper.canAddChildren( trueRoot ));
		}
		catch ( Exception e ) {
			return( false );
		}
	}

	public boolean canCreateNew() {
		if ( trueRoot < 0 )
			return ( false );
		try {
			return( GuiContainerAttributeHelper.canCreateNew( trueRoot ));
		}
		catch ( Exception e ) {
			return( false );
		}
	}

	public boolean canCreateProperty() {
		if ( trueRoot < 0 )
			return ( false );
		try {
			return( ProjectCache.instance().canCreateProperty( trueRoot ));
		}
		catch ( Exception e ) {
			return( false );
		}
	}

	public boolean canRemoveChildren() {
		if ( trueRoot < 0 )
			return ( false );
		try {
			return( GuiContainerAttributeHelper.canRemoveChildren( trueRoot ));
		}
		catch ( Exception e ) {
			return( false );
		}
	}

	public boolean getEditMode() {
		return( editMode );
	}

	public void setEditMode( final boolean flag ) {
		editMode = flag;
	}

	/**
	 * Listeners receive container ids, not rows, after the table has updated its own state.
	 */
	@Override
    public void valueChanged( ListSelectionEvent e )
	{
		super.valueChanged( e );
		Vector guiContainers = getSelectedGuiContainers();

		for ( final SelectionChangeListener listener : selectionChangeListeners ) {
			listener.selectionChanged( this, guiContainers );
		}
	}


	public void disablePopupMenu() {
	}

	/**
	 * Stays true from openMenu until the menu is canceled.
	 */
	public boolean hasOpenPopupMenu() {
		return popupMenuOpen;
	}

	public void popupMenuCanceled( PopupMenuEvent e )
    {
        popupMenuOpen = false;
    }

    public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
    {
    }

    public void popupMenuWillBecomeVisible( PopupMenuEvent e )
    {
    }

	public boolean canImportFromSelf()
	{
		return false;
	}

	/**
	 * With the device symbol preference on, the symbol name instead of the image name is resolved
	 * to a path. Link flag and initializing state fall back to false and NORMAL if reading them
	 * fails. operState must be a valid ordinal of Device.OperationalState. The selected VLAN
	 * decides how the icon marks VLAN membership.
	 */
	private void addToImageNames(List<String> imageNameList, List<String> symbolNameList, String imageName, String symbolName, GuiContainerAttributes gca)
	{
		boolean symbol = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);

		String imagePathName = GuiContainerImpl.getImageName(imageName);
		if (symbol)
			imagePathName = GuiContainerImpl.getImageName(symbolName);

		boolean isInitalizing = false;
		int iniSt = Device.InitState.NORMAL.ordinal();
		try
		{
			isInitalizing = GuiContainerAttributeHelper.isLinkFlag( gca.attributeFlags);
			iniSt = gca.initializingState;
		}
		catch (Exception e)
		{}
		Device.OperationalState operState;
		operState = Device.OperationalState.values()[gca.operState];

		boolean inSelectedVlan = VlanHelper.isInSelectedVlan(gca.vlanIds, selectedVlanId);
		IconUtils.addToImageNameList(imageNameList, symbolNameList, imagePathName, isInitalizing, iniSt, operState, inSelectedVlan);
	}

	/**
	 * Returns the cached icon or builds a 16 by 16 one from the image and symbol lists. With a
	 * client, as from getValueAt, only the cached image path is tried, and a missing image or
	 * container throws DataUnavailableException carrying that client. With null, as from
	 * getValueAtDelayed, the image is composed directly. The description is the operational state
	 * name, an underscore and the image name.
	 */
	protected synchronized ImageIcon getIcon(String  image, String symbol, int guiContainer, Object client )
	throws DataUnavailableException
	{
		Integer id = new Integer( guiContainer );
		ImageIcon ii = icons.get( id );
		if ( ii == null ) {
			GuiContainerAttributes gca = null;
			try {
				gca = ProjectCache.instance().getInfo( guiContainer );
			}
			catch ( NoSuchGuiContainerException e ) {}
			if ( gca == null )
				throw new DataUnavailableException( client );

			List<String> imageNameList = new ArrayList<String>();
			List<String> symbolNameList = new ArrayList<String>();
			addToImageNames(imageNameList, symbolNameList, image, symbol, gca);

			Device.OperationalState operState = Device.OperationalState.values()[gca.operState];
			String description = operState.name() + "_" + image;

			BufferedImage ic = null;

			if ( client != null ) {
				ic = Iconkit.instance().getCombinedCachedScaledImage( imageNameList, symbolNameList, ICON_SIZE, ICON_SIZE );
				if ( ic == null ) {
					throw new DataUnavailableException( client );
				}
			}
			else {
				ic = Iconkit.instance().getCombinedScaledImage( imageNameList, symbolNameList, ICON_SIZE, ICON_SIZE );
			}

			ii = new ImageIcon( ic, description );
			icons.put( id, ii );
		}

		return ( ii );
	}

	/**
	 * Property names after which a cached type icon is stale; ListViewTableModel evicts the
	 * container's icon on them.
	 */
	protected static boolean iconChangeRequired( PropertyChangeEvent pe )
	{
		return pe.getPropertyName().equals( "GuiContainer.image" ) ||
		       pe.getPropertyName().equals( "GuiContainer.symbol" ) ||
		       pe.getPropertyName().equals( "GuiContainer.vlans" ) ||
		       pe.getPropertyName().equals( "Device.OperState" ) ||
		       pe.getPropertyName().equals( "Device.initializing" ) ;
	}

	/**
	 * Empty in this class; a subclass can return a subtitle for exports.
	 */
	protected String getExportTitle()
	{
		return ( "" );
	}

	/**
	 * The translated label of the root container titles the document; if the root no longer
	 * exists, nothing is exported and the stack trace is printed.
	 */
	public void export(ExportFormat format, File f)
	{
		try
		{
			final String folderName = ProjectCache.instance().getInfo( rootNode ).label;
			ExportHelper.exportSimpleTableDocument
			(
				Locale.getDefault(),
				f, format,
				Translator.instance().getTranslation( folderName ),
				Translator.instance().getTranslation( getExportTitle()),
				ListView.this
			);

		}
		catch ( NoSuchGuiContainerException e )
		{
			e.printStackTrace() ;
		}

	}

	public ExportFormat[] getSupportedFormats()
	{
		return ExportHelper.getDefaultListExportFormats();
	}


	/**
	 * The id is stored at once and the cache cleared on the event thread, so icons rebuilt
	 * afterwards reflect the new VLAN.
	 */
	public void setSelectedVlan(int vlanId)
	{
		selectedVlanId = vlanId;

        SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
		        clearAllIcons();
			}
		});
	}

	/**
	 * Empties the cache and marks every row updated so the table asks for the type icons again;
	 * errors, such as a model that is not nested, are ignored.
	 */
	protected void clearAllIcons()
	{
        icons.clear();
        AbstractTableModel flv;
		{
			try {
				flv = (AbstractTableModel) getRealTableModel();
				flv.fireTableRowsUpdated(0, flv.getRowCount());
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Holds the child attributes in model order and turns them into cells. getValueAt answers from
	 * cached translations and icons and throws DataUnavailableException when one is not cached
	 * yet; getValueAtDelayed fills the same columns by direct lookups. It listens to UserPrefs
	 * from construction until release, and ListView feeds it changes through propertyChange,
	 * guiContainerInserted and guiContainersRemoved.
	 */
	class ListViewTableModel
	extends
		AbstractTableModel
	implements
		DelayedTableModel,
		GuiContainerListViewTableModel,
		PropertyChangeListener
	{
		/**
		 * Column indices; COL_LAST is the column count, not a column.
		 */
		public static final int COL_TYPE = 0;
		public static final int COL_STATUS = 1;
		public static final int COL_NAME = 2;
		public static final int COL_VALUE = 3;
		public static final int COL_STATUSREASON = 4;
		public static final int COL_LAST = 5;

		private List<GuiContainerAttributes> rows = Collections.synchronizedList(new ArrayList<GuiContainerAttributes>());
		private String filterPropertyTypeName;
		private boolean showDescription;
		/**
		 * Indexed by status 0 to 4; rebuilt when the icon theme changes.
		 */
		private ImageIcon[] statusIcon;
		// remembers the row of removed containers so that they are re-inserted at the same position
		private Map<Integer, Integer> rowPositionCache = new HashMap<Integer, Integer>();

		public ListViewTableModel(
			int trueRoot,
			GuiContainerAttributes gcl[],
			String filterPropertyTypeName, boolean showDescription)
		{
			this.showDescription = showDescription;
			this.filterPropertyTypeName = filterPropertyTypeName;
			getStatusIcons();
			// Removed again in release, which ListView.release calls.
			UserPrefs.instance().addPropertyChangeListener( this);
			for ( int i = 0; i < gcl.length; i++ ) {
				final GuiContainerAttributes attributes = gcl[i];
				rows.add( attributes );
			}
		}

		public boolean showDescription() {
			return showDescription;
		}

		public void release(ReleaseContext context) {
			UserPrefs.instance().removePropertyChangeListener( this);
		}

		public GuiContainerAttributes getObjectAtRow( int modelRow )
		{
			return rows.get( modelRow );
		}

		public int getGuiContainerAtRow( final int modelRow ) {
			return getObjectAtRow( modelRow ).guiContainer;
		}

		/**
		 * Each path is the theme directory from the preferences plus a fixed file name, e.g. theme
		 * "dark/" gives "dark/general/ok.png" for status 2. Each description starts with a rank
		 * digit: status 2 reads "1 - Ok", status 0 "5 - NoStatus".
		 */
		private void getStatusIcons() {
			if ( statusIcon == null ) {
				statusIcon = new ImageIcon[5];
			}
			String imageDir = UserPrefs.instance().getStringProperty( UserPrefs.PROPERTY_ICONTHEME );
			Iconkit iconKit = Iconkit.instance();
			statusIcon[0] = new ImageIcon( iconKit.getImageScaled( imageDir + "general/nostatus.png", 16, 16), "5 - NoStatus");
			statusIcon[1] = new ImageIcon( iconKit.getImageScaled( imageDir + "general/unavailable.png", 16, 16 ), "4 - Unavailable");
			statusIcon[2] = new ImageIcon( iconKit.getImageScaled( imageDir + "general/ok.png", 16, 16), "1 - Ok");
			statusIcon[3] = new ImageIcon( iconKit.getImageScaled( imageDir + "general/warning.png", 16, 16 ), "2 - Warning");
			statusIcon[4] = new ImageIcon( iconKit.getImageScaled( imageDir + "general/error.png", 16, 16 ), "3 - Error");
		}

		/**
		 * The class picks the renderer registered in ListView; names compare as
		 * AlphaNumericCompareData, value and reason as strings.
		 */
		public Class getColumnClass (
			final int columnIndex )
		{
			switch ( columnIndex ) {
				case COL_TYPE:
				case COL_STATUS:
					return ImageIcon.class;
				case COL_NAME:
					return AlphaNumericCompareData.class;
				default:
					return String.class;
			}
		}

		public int getColumnCount()
		{
			return COL_LAST;
		}

		public String getColumnName(
			final int columnIndex )
		{
			final Translator tr = Translator.instance();
			switch ( columnIndex ) {
				case COL_TYPE:
					return tr.getTranslation( "TYPE" );
				case COL_NAME:
					return showDescription ? tr.getTranslation( "DESCRIPTION" )
					                       : tr.getTranslation( "NAME" );
				case COL_STATUS:
					return tr.getTranslation( "STATUS" );
				case COL_VALUE:
					return tr.getTranslation( "VALUE" );
				case COL_STATUSREASON:
					return tr.getTranslation( "STATUS_REASON_SHORT" );
				default:
					return "Huh?";
			}
		}

		public int getRowCount()
		{
			return rows.size();
		}

		/**
		 * Status comes from statusIcon, the type icon from getIcon with the id as client. Text
		 * columns go through getCachedTranslation, so a translation that is not cached throws
		 * instead of showing raw text.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) throws DataUnavailableException
		{
			final GuiContainerAttributes attributes = rows.get( rowIndex );
			switch ( columnIndex ) {
			case COL_STATUS:
				return statusIcon[attributes.status];

			case COL_TYPE:
				return getIcon( attributes.image, attributes.symbol, attributes.guiContainer, Integer.valueOf( attributes.guiContainer));

			case COL_NAME:
				try
				{
					int parent = ProjectCache.instance().getParentGuiContainer( attributes.guiContainer);
					String name = attributes.label;
					if( GuiContainerAttributeHelper.isConnection( parent))
					{
						String ipAddr = attributes.ipAddress;
						if( !GuiContainerAttributeHelper.isIpDevice( attributes.guiContainer) && GuiContainerAttributeHelper.isInIpDevice( attributes.guiContainer))
							name = ipAddr + " - " + name;
						else if ( GuiContainerAttributeHelper.isIpDevice( attributes.guiContainer))
							name = ipAddr ;
					}

					String translated = showDescription ? getCachedTranslation( attributes.description, Integer.valueOf( attributes.guiContainer )) : getCachedTranslation( name, Integer.valueOf( attributes.guiContainer ));
					return new CachedAlphaNumericCompareData(translated);
				}
				catch ( NoSuchGuiContainerException e ) {
					Logger.getLogger( ListView.class.getName()).log( Level.SEVERE, null, e );
					return statusIcon[attributes.status];
				}

			case COL_VALUE:
				// A value of "-" is shown untranslated.
				return attributes.value.equals( "-" ) ? "-" : getCachedTranslation( attributes.value, Integer.valueOf( attributes.guiContainer));

			case COL_STATUSREASON:
				// Reasons are shown for status 3 and 4, the warning and error icons; lower
				// statuses show "-".
				return attributes.status > 2 ? getCachedTranslation( attributes.statusReason, Integer.valueOf( attributes.guiContainer)) : "-";

			default:
				return "?";
			}
		}

		/**
		 * A null from the translation cache becomes DataUnavailableException carrying the client.
		 */
		private String getCachedTranslation(String guiText, Object client) throws DataUnavailableException
		{
			String translated = Translator.instance().getCachedTranslation(guiText);

			if (translated == null)
				throw new DataUnavailableException(client);
			else
				return translated;
		}

		/**
		 * Direct-lookup variant for type, name, value and reason; the status column, unknown
		 * columns and any failure give null. The name here is the translated label or description
		 * without the IP prefix.
		 */
		public Object getValueAtDelayed(int rowIndex, int columnIndex, Object client)
		{
			try	{
				final GuiContainerAttributes attributes = rows.get(rowIndex);
				switch (columnIndex) {
					case COL_TYPE:
						return getIcon(attributes.image, attributes.symbol, attributes.guiContainer, null);
					case COL_NAME:
						String name = showDescription ? Translator.instance().getTranslation(attributes.description)
						                              : Translator.instance().getTranslation(attributes.label);
						return new AlphaNumericCompareData(name);
					case COL_VALUE:
						return attributes.value.equals("-") ? "-" : Translator.instance().getTranslation(attributes.value);
					case COL_STATUSREASON:
						return attributes.status > 2 ? Translator.instance().getTranslation(attributes.statusReason) : "-";
					default:
						return null;
				}
			} catch(Exception e) {
				return null;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		/**
		 * Linear scan over the model rows; -1 when the id is absent, which the select and remove
		 * paths rely on.
		 */
		public int findSource(int modelId)
		{
			GuiContainerAttributes gca = null;
			for ( int i = 0; i < rows.size(); i++ ) {
				gca = rows.get( i );
				if ( gca != null && gca.guiContainer == modelId ) {
					return ( i );
				}
			}
			return ( - 1 );
		}

		/**
		 * Preference changes first refresh icons, status icons or colours. Then, if the source is
		 * an Integer id of a listed container, its icon is evicted when needed, its attributes are
		 * read again from ProjectCache and its row is redrawn. Parent changes are ignored, and a
		 * source that is not an Integer stops after the preference part.
		 */
		public void propertyChange( PropertyChangeEvent pe) {
			if ( pe.getPropertyName().equals( "GuiContainer.parent")) {
				return ;
			}

			if ( pe.getPropertyName().equals( UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
				clearAllIcons();
			}
			else if ( pe.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
				getStatusIcons();
				fireTableRowsUpdated( 0, rows.size() );
			}
			else if ( pe.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE) ||

					pe.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE))
				fireTableRowsUpdated(0, rows.size());

			int id;
			try {
				id = ((Integer) pe.getSource()).intValue();
			}
			catch (Exception ex) {
				return;
			}

			int row = findSource( id );
			if ( row < 0 ) {
				return;
			}

			if ( iconChangeRequired( pe )) {
				icons.remove( Integer.valueOf( id ));
			}
			try {
				// A container missing from ProjectCache keeps its old row.
				rows.set( row, ProjectCache.instance().getInfo( id ));
				fireTableRowsUpdated( row, row );
			}
			catch( NoSuchGuiContainerException e ) {
			}
		}


		/**
		 * With a non-empty filter, other property types are dropped; a container already listed is
		 * ignored. The row is added at once, and its insert event is queued on the event thread.
		 */
		public void guiContainerInserted( int remoteId, GuiContainerAttributes attributes) {
			if ( filterPropertyTypeName != null && filterPropertyTypeName.length() != 0 )
				if ( !attributes.propertyTypeName.equals( filterPropertyTypeName ))
					return;

			if ( findSource( attributes.guiContainer ) <  0) {
				Integer objPos = rowPositionCache.get(remoteId);
				final int idx = objPos == null ? rows.size() : Math.min(objPos.intValue(), rows.size());
				// A container removed earlier goes back at the model row it had when it was
				// removed, or at the end where fewer rows are left now. Any other container is
				// appended at the end.
				rows.add( idx, attributes );

				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						ListViewTableModel.this.fireTableRowsInserted( idx, idx );
					}
				} );
			}
		}

		/**
		 * Ids not in the list are skipped, and each removed row is kept in rowPositionCache for
		 * reinsertion. Removing A and C from A, B, C takes A at 0, then C at 1, so the events name
		 * rows 0 then 1, which match the list as the deletions replay in order.
		 */
		public void guiContainersRemoved( ArrayList<Integer> remoteIds ) {
			if (!remoteIds.isEmpty()) {
				// The rows are noted as they are removed: looked up afterwards, the ids are gone
				// and the delete event would report row -1.
				final List<Integer> removedRows = new ArrayList<Integer>();
				for (int i = 0; i < remoteIds.size(); i++) {
                    Integer objPos = findSource(((Integer) remoteIds.get(i)).intValue());
                    if (objPos.intValue() == -1)
                    	;
                    else {
   					final int idx = objPos == null ? rows.size() : objPos.intValue();
    				rowPositionCache.put((Integer) remoteIds.get(i), idx);
    				rows.remove(idx);
    				removedRows.add(idx);
    			}
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (Integer r : removedRows) {
							ListViewTableModel.this.fireTableRowsDeleted(r.intValue(), r.intValue());
						}
					}
				});
			}
		}
	}

	/**
	 * Lets setSelectedGuiContainers read a row's container id from the real model.
	 */
	interface GuiContainerListViewTableModel
		extends Releasable
	{
		int getGuiContainerAtRow( int modelRow );
	}

	/**
	 * Stores the selected ids and the sort state under "selection" and "sortList", the keys
	 * restoreVolatileFolderSettings reads.
	 */
	public void saveVolatileFolderSettings(Map m) {
		m.put("selection", getSelectedGuiContainers());
		m.put("sortList", getSortList());
	}
	/**
	 * A missing key leaves that setting as it is; the selection is restored without scrolling.
	 */
	public void restoreVolatileFolderSettings(Map m) {
		List selection = (List)m.get("selection");
		if (selection != null) setSelectedGuiContainers(selection);

		List sortList = (List)m.get("sortList");
		if (sortList != null) setSortList(sortList);
	}

	/**
	 * A one-column, one-row placeholder whose header is the translated title and whose cell reads
	 * the translated "THIS_LIST_IS_EMPTY" text.
	 */
	public static class EmptyListModel extends AbstractTableModel {

		private String title;

		public EmptyListModel(String title) {
			this.title = title;
		}

		public String getColumnName(int columnIndex) {
			return Translator.instance().getTranslation(title);
		}

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return 1;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return Translator.instance().getTranslation("THIS_LIST_IS_EMPTY");
		}
	}
		/**
		 * Returns a new, empty list on each call.
		 */
		public java.util.List<String> getMulticonfigFocusTags() {
			return new ArrayList();
		}

}
