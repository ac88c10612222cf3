/*
 * Abstract Swing table view that lists network objects below a root GUI container and keeps the
 * rows current as the project cache reports changes. setRootNode resolves the linked root, asks
 * the subclass for row objects and wraps a new ObjectListViewTableModel in a LazyTableModel, then
 * subscribes the view to ProjectCache container and property events. Container inserts and deletes
 * are applied on the Swing event thread. Property changes become row indexes that are queued in a
 * TimedEventConcentrator, whose listener is this view, and processConcentratedEvents refreshes
 * each distinct row once. Row objects are read through reflection on a public field named
 * objectInfo, and release undoes the subscriptions.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.EventConcentrateListener;
import com.renvaza.common.utils.concentrator.EventConcentrator;
import com.renvaza.common.utils.concentrator.TimedEventConcentrator;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.MediumType;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.ObjectInfo;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.model.corba.project.VLANCheck;
import com.renvaza.ihivision.model.corba.project.VLANConsistencyCheck;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Base class for displays of network objects.
 */
public abstract class ObjectTypeListView extends ListView implements EventConcentrateListener {
    protected static enum ObjectInfosState {CREATE, PRESERVE}
    protected ObjectInfosState state = ObjectInfosState.CREATE;   
    protected Object[] preservedObjectInfos;
    
    protected boolean recursive = true;
    /**
     * Built with this view as its listener, so the RowUpdateInfo objects queued in propertyChange
     * come back in batches to processConcentratedEvents; release shuts it down.
     */
    private EventConcentrator concentrator = new TimedEventConcentrator(this);
    
    /**
     * -1 means no initial sort; any value of 0 or more makes setRootNode sort that column each
     * time it installs a new model.
     */
    protected int defaultSortColumn = -1;
    
    public ObjectTypeListView(IhvDialogContext context) {
        super(context);
    }
    
    /**
     * @param attributeFlags
     * @return True for objects to be displayed by the view.
     */
    protected boolean isVisible(long attributeFlags) {
        // Subclasses may override this to narrow or widen which containers count as visible when
        // an insert event arrives.
        return GuiContainerAttributeHelper.isVisible(attributeFlags );
    }
    
    /**
     * Decides whether an inserted container belongs in this view, using its attribute flags,
     * property type name and psm name from the event.
     */
    protected abstract boolean isObjectMyObjectType(long attributhFlags, 
                                                    String property, 
                                                    String psmName);
    /**
     * Builds the row object for one container. A null result makes an insert skip the container
     * and makes updateRow keep the old row.
     */
    protected abstract Object getObjectInfo(int guiContainer);
    /**
     * Supplies every row object for the current root; used by setRootNode and updateView. A null
     * result becomes an empty list in the private setRootNode.
     */
    protected abstract Object[] getObjectInfos();
    protected abstract void setupTableColumnSizes();
    protected abstract ObjectListViewTableModel createTableModel(int trueRoot, 
                                                                 Object[] objectInfos);
    
    public void updateView() {
        try {
            // Diffs the current model against a fresh list instead of replacing it, so selection
            // and scroll state survive. Any exception is swallowed, including the
            // ClassCastException thrown once release has installed a plain DefaultTableModel, and
            // the view then stays unchanged.
            getObjectListViewTableModel().rebuild(getObjectInfos());
        } catch (Exception e) {
            // do nothing
        }
    }    
    
    public void setRecursive(final boolean recursive) {
        this.recursive = recursive;
    }
    
    public void setRootNode(final int rootNode) {
    	// Asking for the root that is already set does nothing: no new model and no property
    	// change event.
    	if(this.rootNode == rootNode) return;
		int _oldRoot = this.rootNode;
		this.rootNode = rootNode;
		final  Object[] objInfos = null;
		try {
		    // trueRoot is the container reached after following links. The model and the insert
		    // check in remoteGuiContainerEvent use it rather than rootNode. If the lookup fails,
		    // both fields become -1 and the view shows whatever getObjectInfos returns for that
		    // state.
		    this.trueRoot = ProjectCache.instance().getFinalLinkedGuiContainer(rootNode);
		} catch(NoSuchGuiContainerException ex) {
		    this.trueRoot = -1;
		    this.rootNode = -1;
		}
		// Called only after both fields are updated, so an implementation that reads them sees the
		// new root.
		Object[] o = getObjectInfos();
		setRootNode(rootNode, trueRoot, o);
		// Uses the requested argument rather than the field, so the event carries the requested id
		// even when a failed lookup reset the field to -1.
		this.firePropertyChange("GuiContainerEditor.rootNode", _oldRoot, rootNode);
    }		
	
	/**
	 * Replaces the whole model rather than diffing it, and clears cached icons because they belong
	 * to the old rows.
	 */
	private void setRootNode(int rootNode, int trueRoot, Object[] objInfos) {
		this.rootNode = rootNode;
		this.trueRoot = trueRoot;
		
		if (objInfos == null) {
			objInfos = new Object[0];
		}
		this.childInfos = new Vector( Arrays.asList( objInfos));
		icons.clear();
		// The instanceof checks keep the first call, when the view has no nested model yet, from
		// failing. Removing the old model's UserPrefs listener first stops a discarded model from
		// firing row events.
		if (getModel() instanceof NestedTableModel
		        && ((NestedTableModel)getModel()).getRealModel() instanceof ObjectListViewTableModel) {
		    getObjectListViewTableModel().removePrefsListener();
		}
		ObjectListViewTableModel m = createTableModel(this.trueRoot, objInfos);
		// Every later access unwraps this LazyTableModel through NestedTableModel.getRealModel, so
		// whatever is set here has to stay a NestedTableModel.
		setModel(new LazyTableModel(m, "ObjectTypeListView"));
		setupTableColumnSizes();
		
		if(defaultSortColumn >= 0) {
		    sortColumn(defaultSortColumn, true);
		}
		
		// Subscribes the view to container insert/delete events (remoteGuiContainerEvent) and
		// property changes (propertyChange); release removes both.
		ProjectCache.instance().addGuiContainerListener(this);
		ProjectCache.instance().addPropertyChangeListener(this);

	}
	
	public ObjectInfo getObjectInfo(Object o) {
	    try {
	        // Row objects are expected to expose a public field named objectInfo. A null argument,
	        // a missing field or a value of the wrong type all end in a caught exception, and the
	        // method returns null.
	        return (ObjectInfo)o.getClass().getField("objectInfo").get(o);
        } catch (Exception e) {
            return null;
        }
	}
	
    public void release(ReleaseContext ctx) {
        // Order matters: the real model has to be reached and released before setModel replaces
        // the LazyTableModel, because afterwards the NestedTableModel cast would fail.
        getObjectListViewTableModel().release(ctx);
        if (getModel() instanceof LazyTableModel) {
            ((LazyTableModel)getModel()).release(ctx);
        }
        setModel(new DefaultTableModel());
        icons.clear();
        
        ProjectCache.instance().removeGuiContainerListener(this);
        ProjectCache.instance().removePropertyChangeListener(this);
        releaseSupport.release(ctx);
        concentrator.shutdown();
    }
    
    protected ObjectListViewTableModel getObjectListViewTableModel() {
        // Throws ClassCastException when the current model is not a NestedTableModel, for example
        // after release.
        return (ObjectListViewTableModel)((NestedTableModel)getModel()).getRealModel();
    }
    
    /**
     * 
     * @return False
     */
    public boolean isEditable() {
        return false;
    }
    
    /**
     * Get the object info from a given row.
     * 
     * @param row Model row.
     */
    protected Object getObjectAtRow(final int row) {
        // Negative indexes, such as -1 for no selection, give null instead of reaching the element
        // vector.
        if (row < 0) {
            return null;
        }
        // The index is a model row, not a view row, so callers must convert it first when the
        // table is sorted.
        return getObjectListViewTableModel().getObjectAtRow(row);
    }
    
    /* (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ListView#getStatusAtRow(int)
     */
    protected int getStatusAtRow(final int row) {
        // Status comes from the reflected ObjectInfo of the row object rather than from the table
        // cells.
        return getObjectInfo( getObjectAtRow(row) ).status;
    }
    
    /* (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ListView#getStatusChangedAtRow(int)
     */
    protected boolean getStatusChangedAtRow(final int row) {
        return getObjectInfo( getObjectAtRow(row) ).statusChanged;
    }
    
    public String getToolTipText(MouseEvent e) {
        return null;
    }

    private ObjectListViewTableModel getListViewTableModel() {
        // Same unwrapping as getObjectListViewTableModel, used by the event handlers to capture
        // the model when an event arrives.
        return (ObjectListViewTableModel)((NestedTableModel)getModel()).getRealModel();
    }

    /* (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ListView#getSelectedGuiContainers()
     */
    public Vector<Integer> getSelectedGuiContainers() {
        Vector<Integer> vec = new Vector<Integer>();
        // These rows are already model indexes, so they index the element vector directly.
        int[] modelRows = getSelectedModelRows();
        for (int row = 0; row < modelRows.length; row++) {
            try {
                Object o = getObjectAtRow(modelRows[row]);
                ObjectInfo oi = getObjectInfo(o);
                // A row whose object has no ObjectInfo throws here and is skipped silently, so the
                // result can hold fewer entries than there are selected rows.
                vec.add(new Integer(oi.guiContainer));
            } catch (Exception ex) {}
        }
        
        return vec;
    }
    
    public void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events) {
        // The model is captured when the event arrives, so queued work changes that model even if
        // the root changes before it runs.
        final ObjectListViewTableModel tableModel = getListViewTableModel();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i=0; i<events.length; i++) {
                    final RemoteGuiContainerEvent event = events[i];
                    // Action value 0 inserts and 1 deletes; the switch has no default, so any
                    // other action is ignored.
                    switch (event.action.value()) {
                        case 0: // insert
                            try {
                                // Attributes are looked up for the whole event batch, and the
                                // entry for this event's container is picked out of the result.
                                Map infos = ProjectCache.instance().getInfos(events);
                                GuiContainerAttributes attrs = (GuiContainerAttributes)infos.get(new Integer(event.guiContainer));
                                if (attrs == null) {
                                	// break leaves only the switch, so the loop goes on with the
                                	// next event.
                                	break;
                                }
                                long attributeFlags = attrs.attributeFlags;
                                // The container qualifies only if trueRoot appears in its event
                                // path, its type matches the subclass and its flags are visible.
                                if (isInChildList(trueRoot, event.path)
                                    && isObjectMyObjectType(attributeFlags, event.propertyTypeName, event.psmName)
                                    && isVisible(attributeFlags)) 
                                {
                                    final Object o = getObjectInfo(event.guiContainer);
                                    // The insert is queued as another Runnable, so it runs after
                                    // the rest of this batch. insertObject ignores a container
                                    // that is already listed.
                                    SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                    if (o != null) {
                                                        tableModel.insertObject(o);
                                                    }
                                                }
                                    	});
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 1: // delete
                            try {
                                // The selection is trimmed before the delete, because
                                // removeFromSelection finds the row through findSource, which
                                // returns -1 once the row is gone.
                                SwingUtilities.invokeLater(new Runnable() {
                                	public void run() {
	                                    removeFromSelection(event.guiContainer);
	                                    tableModel.deleteObject(event.guiContainer);
                                	}
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ListView#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        final ObjectListViewTableModel tableModel = getListViewTableModel();
        // Bubble help changes never touch the rows. An icon theme change clears the icon cache and
        // rebuilds the whole view instead of updating single rows.
        if (evt.getPropertyName().equals("ModelContainer.bubbleHelpProperties")) {
            return;
        } else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)){
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        icons.clear();
                        updateView();
                    }});
            return;
        }
        // Only Device.OperState and ModelContainer.value also match rows whose gcs array holds the
        // changed container (see includeChildrenForProperty).
        boolean recursive = includeChildrenForProperty(evt.getPropertyName());
        try {
            // The event source must be an Integer container id; anything else throws and is
            // ignored. Only the first matching row is queued.
            final int rowIdx = tableModel.findUpdateIndex(((Integer)evt.getSource()).intValue(), recursive);
            if (rowIdx >= 0 ) {
                final RowUpdateInfo rui = new RowUpdateInfo(rowIdx, iconChangeRequired(evt));
                // The row index is stored, not the object. updateRow later looks up whatever
                // object sits at that index and fetches fresh data for its container.
                concentrator.addEvent(rui);
            }
        } catch (Exception ex) {
            // not my business
        }
    }
    
    protected boolean includeChildrenForProperty(final String propertyName) {
        // Properties listed here also update rows that reference the changed container in their
        // gcs array; subclasses can override this to widen the set.
        return propertyName.equals("Device.OperState") ||
        	propertyName.equals("ModelContainer.value");
    }
    
    private boolean isInChildList(final int root, final int[] childList) {
        // Linear scan; an empty array gives false. Example: root 7 with childList {1, 7, 12} gives
        // true.
        for (int i=0; i<childList.length; i++) {
            if (root == childList[i])
                return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ListView#removeFromSelection(int)
     */
    protected void removeFromSelection(final int guiContainer) {
        // findSource gives a model index, and the selection model works on view rows, so the index
        // is converted before a single-row interval is removed.
        int rowIdx = getObjectListViewTableModel().findSource(guiContainer);
        if (rowIdx >= 0) {
            rowIdx = convertRowIndexToView0(rowIdx);
            getSelectionModel().removeIndexInterval(rowIdx, rowIdx);
        }
    }
        
    /* (non-Javadoc)
     * @see com.renvaza.common.utils.EventConcentrateListener#processConcentratedEvents(java.lang.Object[])
     */
	public void processConcentratedEvents(Object[] eventArray) {
	    // Merges one batch. A single icon change anywhere clears the icon cache once, and
	    // duplicate row indexes collapse in first-seen order. Example:
	    // (3,false),(5,true),(3,false) gives rows [3, 5] and one clear.
	    boolean doClear = false;
	    List<Integer> rows = new ArrayList<Integer>();
	    for (Object obj : eventArray) {
	        RowUpdateInfo rui = (RowUpdateInfo)obj;
	        if (rui.needsIconChange) {
	            doClear = true;
	        }
	        Integer rowIdx = new Integer(rui.rowIdx);
	        if (!rows.contains(rowIdx)) {
	            rows.add(rowIdx);
	        }
	    }
	    final boolean fdoClear = doClear;
	    final List<Integer> frows = rows;
	    final ObjectListViewTableModel tableModel = getListViewTableModel();
	    // The model is captured outside the Runnable, and each row update has its own try, so one
	    // bad row does not stop the rest.
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		if (fdoClear) {
	    			icons.clear();
	    		}
	    		for (Integer rowIdx : frows) {
	    			try {
	    				tableModel.updateRow(rowIdx.intValue());
	    			} catch (Exception ex) {
	    				ex.printStackTrace();
	    			}
	    		}
	    	}
	    });
    }
    
    /**
     * Table model for objects to display.
     */
    protected abstract class ObjectListViewTableModel extends AbstractTableModel implements DelayedTableModel, GuiContainerListViewTableModel {
        
        /** the image size of the status icons */
        protected static final int ICON_SIZE = 16;
        
        /** the explicitly visible root node */
        protected int root;
        
        /** the elements of this model = nodes (root and its descendants) */
        protected Vector elements;
        
        /** the status icons */
        protected ImageIcon statusIcon[];

        /** the listener registered on the user preferences */
        private PropertyChangeListener prefsListener;

        /**
         * @param root The actual root node.
         */
        public ObjectListViewTableModel(final int root, final Object[] objectInfos) {
            super();
            this.root = root;
            
            // elements must exist before rebuild runs at the end of the constructor, because
            // rebuild diffs against it.
            elements = new Vector();
            // A device symbol toggle clears cached icons before refreshing every row. Theme and
            // status colour changes (matched by name prefix) refresh every row without clearing
            // icons.
            prefsListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
                        /* refresh all icons */
                        icons.clear();
                        fireTableRowsUpdated(0, elements.size());
                    } else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME) ||
                            evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE) ||
                            evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)) {
                            /* also cause for a full table refresh */
                            fireTableRowsUpdated(0, elements.size());
                    }                    
                }};
            UserPrefs.instance().addPropertyChangeListener(prefsListener);
            // Loads status icons for the theme that is current when the model is built.
            getStatusIcons();
            rebuild(objectInfos);
        }
        
        /**
         * Diffs by guiContainer id: missing rows are deleted, kept rows are replaced in place and
         * new rows are appended, each with its own table event. Example: rows [A(1), B(2)] and new
         * infos [B'(2), C(3)] give deletion of row 0, update of row 0 to B', then insertion of C
         * at row 1. Every object must carry an ObjectInfo, or the rebuild throws part-way.
         */
        public synchronized void rebuild(Object[] objectInfos) {

            final Map oldElems = new HashMap();
            for (Object o : elements) {
                final ObjectInfo oi = getObjectInfo(o);
                oldElems.put( new Integer( oi.guiContainer ), o);
            }
            Map newElems = new HashMap();
            for (Object o : Arrays.asList(objectInfos) ) {
                final ObjectInfo oi = getObjectInfo( o );
                // If two new objects share an id, the later one overwrites the earlier and only
                // one row results.
                newElems.put(new Integer( oi.guiContainer ), o);
            }
            for (Iterator iter = oldElems.keySet().iterator(); iter.hasNext();) {
                final Integer guiContainer = (Integer)iter.next();
                final Object o = oldElems.get(guiContainer);
                // indexOf runs after any earlier removal in this loop, so the index matches the
                // vector's current layout.
                final int rowIdx = elements.indexOf(o);
                if (!newElems.containsKey(guiContainer)) {
                    elements.remove(rowIdx);
                    iter.remove();
                    fireTableRowsDeleted(rowIdx, rowIdx);
                   
                } else {
                    final Object no = newElems.get(guiContainer);
                    elements.set(rowIdx, no);
                    fireTableRowsUpdated(rowIdx, rowIdx);
                }
            }
            for (Iterator iter = newElems.keySet().iterator(); iter.hasNext();) {
                final Integer guiContainer = (Integer)iter.next();
                final Object o = newElems.get(guiContainer);
                if (!oldElems.containsKey(guiContainer)) {
                    // New rows go at the end of the model; any ordering is left to the view.
                    elements.add(o);
                    final int rowIdx = elements.indexOf(o);
                    fireTableRowsInserted(rowIdx, rowIdx);
                }
            }
        }
            
        /**
         * Inserts an object to the end of the elements vector.
         * @param o The object to be inserted.
         */
        public synchronized void insertObject(Object o) {
            /* check if already in list */
            final ObjectInfo toInsert = getObjectInfo(o);
            // Objects without an ObjectInfo are never treated as duplicates and are always
            // appended.
            boolean isInElems = false;
            if (toInsert != null ) {
                for (Object curr : elements) {
                    ObjectInfo currInfo = getObjectInfo(curr);
                    if (currInfo == null)
                        continue;
                    if (currInfo.guiContainer == toInsert.guiContainer ) {
                        isInElems = true;
                        break;
                    }
                }
            }
            if (!isInElems ) {
                // The row index is taken before add, so it equals the index of the new last row.
                final int rowIdx = elements.size();
                elements.add(o);
                fireTableRowsInserted(rowIdx, rowIdx);
            }
        }
        /**
         * deletes an object
         * @param guiContainer containerId
         */
        public synchronized void deleteObject(int guiContainer) {     
            // Matches are collected first and removed afterwards, because removing from the Vector
            // inside the for-each would throw ConcurrentModificationException. A row matches when
            // the deleted id appears anywhere in its path array.
            List children = new ArrayList();
            for (Object e : elements) {
                ObjectInfo currInfo = getObjectInfo(e);
                if (currInfo == null)
                    continue;
                int[] currPath = currInfo.path;
                for (int i=0; i<currPath.length; i++) {
                    if (currPath[i] == guiContainer) 
                        children.add(e);
                }
            }
            for (Object c : children) {
                final int rowIdx = elements.indexOf(c);
                elements.removeElementAt(rowIdx);
                fireTableRowsDeleted(rowIdx, rowIdx);
            }
        }
        /**
         * updates row based on rowIdx
         * @param rowIdx row to be updated
         */
        public synchronized void updateRow(int rowIdx) {
            try {
                // An out-of-range index or a row without an ObjectInfo throws and is ignored,
                // leaving the row unchanged.
                final Object originalObj = elements.get(rowIdx);
                final ObjectInfo originalInfo = getObjectInfo(originalObj);
                // Fetches a fresh object for the same container from the subclass; null keeps the
                // existing row.
                final Object currObj = getObjectInfo(originalInfo.guiContainer);
                if (currObj == null)
                    return;
                elements.set(rowIdx, currObj);
                fireTableRowsUpdated(rowIdx, rowIdx);
            } catch (Exception ex) { // TODO trigger recalculation of all?
            }
        }
        
        /**
         * @param guiContainer
         * @return The row index, or -1 if not found.
         */
        public synchronized int findSource(final int guiContainer) {
            int i=0;
            try {
                for (Iterator iter = elements.iterator(); iter.hasNext();) {
                    // A row without an ObjectInfo throws here, and the whole search then returns
                    // -1, even if a later row would match.
                    if (guiContainer == getObjectInfo(iter.next()).guiContainer)
                        return i;
                    i++;                    
                }
                return -1;
            } catch (Exception ex) {
                return -1;
            }
        }
        
        /**
         * @param guiContainer
         * @param recursive 
         * @return The row index, or -1 if not found.
         */
        public synchronized int findUpdateIndex(final int guiContainer, final boolean recursive) {
            int i=0;
            try {
                for (Iterator iter = elements.iterator(); iter.hasNext();) {
                    ObjectInfo oi = getObjectInfo(iter.next());
                    // A direct match comes first. With recursive set, a row also matches when its
                    // gcs array holds the id, and only the first such row is returned.
                    if (guiContainer == oi.guiContainer || (recursive && isInChildList(guiContainer, oi.gcs))) {
                        return i;
                    }
                    i++;                    
                }
                return -1;
            } catch (Exception ex) {
                return -1;
            }
        }
        
        public Object getObjectAtRow(int modelRow) {
            // Takes a model index; out-of-range values throw ArrayIndexOutOfBoundsException.
            return elements.elementAt(modelRow);            
        }
        
        /* (non-Javadoc)
         * @see com.renvaza.ihivision.gui.component.ListView.GuiContainerListViewTableModel#getGuiContainerAtRow(int)
         */
        public int getGuiContainerAtRow(final int row) {
            final Object o = getObjectAtRow(row);
            final ObjectInfo oi = getObjectInfo(o);
            return oi.guiContainer;
        }

        /**
         * Releases the table model.
         */
        public void release(ReleaseContext ctx) {
            // Only the UserPrefs subscription is undone here; elements and icons are left as they
            // are.
            removePrefsListener();
        }
        
        private void removePrefsListener() {
            UserPrefs.instance().removePropertyChangeListener(prefsListener);
        }
        
        private void getStatusIcons() {
            // The array is allocated once, and every call reassigns all five slots, so calling it
            // again reloads the icons for the current theme.
            if( statusIcon == null)
                statusIcon = new ImageIcon[5];
            // The theme string is joined directly to each relative icon path, and each image is
            // scaled to ICON_SIZE square.
            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            Iconkit kit = Iconkit.instance();
            statusIcon[0] = new ImageIcon(kit.getImageScaled(iconTheme + "general/nostatus.png", ICON_SIZE, ICON_SIZE), "5 - NoStatus");
            statusIcon[1] = new ImageIcon(kit.getImageScaled(iconTheme + "general/unavailable.png", ICON_SIZE, ICON_SIZE), "4 - Unavailable");
            statusIcon[2] = new ImageIcon(kit.getImageScaled(iconTheme + "general/ok.png", ICON_SIZE, ICON_SIZE), "1 - Ok");
            statusIcon[3] = new ImageIcon(kit.getImageScaled(iconTheme + "general/warning.png", ICON_SIZE, ICON_SIZE), "2 - Warning");
            statusIcon[4] = new ImageIcon(kit.getImageScaled(iconTheme + "general/error.png", ICON_SIZE, ICON_SIZE), "3 - Error");
        }
        
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return elements.size();
        }

        /**
         * Not editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        protected String getCachedTranslation(String key, Object source) throws DataUnavailableException {
            // Tries the cache first and then the full lookup. If both give null, it throws
            // DataUnavailableException carrying the source, so the caller can treat the cell as
            // not yet available.
            String translation = Translator.instance().getCachedTranslation(key);
            if( translation == null)
                translation = Translator.instance().getTranslation(key);
            if( translation == null)
                throw new DataUnavailableException( source);
            return translation;
        }
        
        protected Image getCachedImage(String key, Object source) throws DataUnavailableException {
            // Only the cache is consulted: an image that is not cached yet always throws, and
            // nothing here loads it.
            BufferedImage buffer = Iconkit.instance().getCachedScaledImage(key, ICON_SIZE, ICON_SIZE);
            if( buffer == null)
                throw new DataUnavailableException( source);
            else
                return buffer;
        }
        
    }
    
    protected String getToken(final VLANConsistencyCheck str) {
        // Values 0 and 1 map to fixed tokens; any other value gives "-".
        switch (str.value()) {
            case 0:
                return "OK";
            case 1:
                return "ERROR";
            default:
                return "-";
        }
    }
    
    protected String getToken(final MediumType str) {
        // The values have gaps: 3 and anything above 4 fall to PSM_UNKNOWN, while 4 gives
        // PSM_CELLULAR.
        switch (str.value()) {
            case 0:
                return "PSM_COPPER";
            case 1:
                return "PSM_FIBER";
            case 2:
                return "PSM_WIRELESS";
            case 4:
                return "PSM_CELLULAR";
            default:
                return "PSM_UNKNOWN";
        }
    }
    
    protected String getToken(final VLANCheck str) {
        // Three known values; anything else gives "-".
        switch (str.value()) {
            case 0:
                return "OK";
            case 1:
                return "INCONSISTENT";
            case 2:
                return "ERROR";
            default:
                return "-";
        }
    }
    
    /**
     * Triggered by the concentrator, class resembles the rows whose cells will be updated
     */
    private class RowUpdateInfo {
        /**
         * Model row index found by findUpdateIndex when the property event arrived.
         * needsIconChange comes from iconChangeRequired and, if set for any entry of a batch,
         * clears the whole icon cache.
         */
        public int rowIdx;
        public boolean needsIconChange;
        
        public RowUpdateInfo(int rowIdx, boolean needsIconChange) {
            this.rowIdx = rowIdx;
            this.needsIconChange = needsIconChange;
        }
    }
}
