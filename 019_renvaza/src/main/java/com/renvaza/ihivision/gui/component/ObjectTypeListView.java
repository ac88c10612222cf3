/*
 * Shows, as a read-only Swing table, the objects beneath one GUI container and keeps the rows in
 * step with the project cache. setRootNode resolves the root through its link, asks the subclass
 * for the row objects, wraps a subclass-built ObjectListViewTableModel in a LazyTableModel and
 * registers with ProjectCache; release undoes all of this. Remote container events insert or
 * delete rows on the Swing event thread. Property changes are mapped to row indices, batched by a
 * timed event concentrator and applied in processConcentratedEvents. Rows are read through a
 * public field named objectInfo found by reflection, so every row type must expose one.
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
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
 * Implements EventConcentrateListener so the concentrator can hand batched RowUpdateInfo objects
 * back to processConcentratedEvents.
 */
public abstract class ObjectTypeListView extends ListView implements EventConcentrateListener 
{
   protected enum ObjectInfosState {
      CREATE,
      PRESERVE
   }

   protected ObjectTypeListView.ObjectInfosState state = ObjectInfosState.CREATE;
   protected Object[] preservedObjectInfos;
   protected boolean recursive = true;
   /**
    * Collects the RowUpdateInfo items queued by propertyChange and passes them to
    * processConcentratedEvents in batches; release shuts it down.
    */
   private EventConcentrator concentrator = new TimedEventConcentrator(this);
   
   /**
    * The value -1 means no initial sort; any value from 0 up makes setRootNode sort by that column
    * each time it installs a new model.
    */
   protected int defaultSortColumn = -1;
   
   public ObjectTypeListView(IhvDialogContext context) {
      super(context);
   }

   /**
    * One of the three filters an insert event must pass in remoteGuiContainerEvent before a row is
    * added.
    */
   protected boolean isVisible(long flags) {
      return GuiContainerAttributeHelper.isVisible(flags);
   }

   /**
    * Decides, from the attribute flags and the event's property type name and psm name, whether a
    * newly created container belongs in this list.
    */
   protected abstract boolean isObjectMyObjectType(long flags, String propertyTypeName, String psmName);

   /**
    * Builds the row object for one container, or returns null; the row must expose a public
    * objectInfo field.
    */
   protected abstract Object getObjectInfo(int guiContainer);

   /**
    * Supplies every row for the current root; setRootNode and updateView call it.
    */
   protected abstract Object[] getObjectInfos();

   protected abstract void setupTableColumnSizes();

   /**
    * Receives the resolved trueRoot, not the rootNode that was requested.
    */
   protected abstract ObjectTypeListView.ObjectListViewTableModel createTableModel(int root, Object[] rowInfos);

   /**
    * Diffs the current model against fresh row objects. Any exception, including one from
    * unwrapping the model, is swallowed, so a failed refresh leaves the rows unchanged.
    */
   public void updateView() {
      try {
         this.getObjectListViewTableModel().rebuild(this.getObjectInfos());
      }
      catch(Exception e) {
    	  // NOP
      }

   }

   public void setRecursive(boolean recursive) {
      this.recursive = recursive;
   }

   /**
    * Setting the same root again returns at once and fires no event. If the container is missing,
    * trueRoot becomes -1, so the model is built for root -1.
    */
   public void setRootNode(int rootNode) {
      if(this.rootNode == rootNode) {
         return;
      }

      int oldRoot = this.rootNode;
      this.rootNode = rootNode;
      Object[] objectInfos = null;

      try {
         this.trueRoot = ProjectCache.instance().getFinalLinkedGuiContainer(rootNode);
      } catch (NoSuchGuiContainerException ex) {
         this.trueRoot = -1;
         this.rootNode = -1;
      }

      objectInfos = this.getObjectInfos();
      this.setRootNode(rootNode, this.trueRoot, objectInfos);
      // Fires only after the new model is installed, so listeners see the new rows.
      this.firePropertyChange("GuiContainerEditor.rootNode", oldRoot, rootNode);
   }

   /**
    * Null row objects become an empty array. The icon cache is cleared because its icons belong to
    * the previous rows.
    */
   private void setRootNode(int rootNode, int trueRoot, Object[] childInfos) {
      this.rootNode = rootNode;
      this.trueRoot = trueRoot;
      if(childInfos == null) {
         childInfos = new Object[0];
      }

      this.childInfos = new Vector(Arrays.asList(childInfos));
      this.icons.clear();
      // On the first call no ObjectListViewTableModel is installed yet. This guard keeps the cast
      // in getObjectListViewTableModel from failing; otherwise the old model's UserPrefs listener
      // is removed.
      if(this.getModel() instanceof NestedTableModel && ((NestedTableModel)this.getModel()).getRealModel() instanceof ObjectTypeListView.ObjectListViewTableModel) {
         this.getObjectListViewTableModel().release(null);
      }
      ObjectTypeListView.ObjectListViewTableModel lvtm = this.createTableModel(trueRoot, childInfos);
      // getObjectListViewTableModel later gets the inner model back through
      // NestedTableModel.getRealModel.
      this.setModel(new LazyTableModel(lvtm, "ObjectTypeListView"));

      // Runs after setModel so the sizes apply to the new model's columns.
      this.setupTableColumnSizes();
      
      if (this.defaultSortColumn >= 0) {
         this.sortColumn(this.defaultSortColumn, true);
      }
      
      // Registers for remoteGuiContainerEvent and propertyChange callbacks; release removes both.
      ProjectCache.instance().addGuiContainerListener(this);
      ProjectCache.instance().addPropertyChangeListener(this);
   }

   /**
    * Looks up a public field named objectInfo on the row's runtime class. Any failure gives null:
    * a null row, a missing field or a value of another type. Callers such as getStatusAtRow use
    * the result without a check.
    */
   public ObjectInfo getObjectInfo(Object obj) {
      try {
         Field f = obj.getClass().getField("objectInfo");
         ObjectInfo info = (ObjectInfo)f.get(obj);
         return info;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Releases the inner model's UserPrefs listener, then the lazy wrapper, then installs an empty
    * DefaultTableModel. After that, helpers that unwrap a NestedTableModel throw, so release must
    * be the last call on this view.
    */
   public void release(ReleaseContext context) {
      ObjectTypeListView.ObjectListViewTableModel tm = this.getObjectListViewTableModel();
      tm.release(context);
      if(this.getModel() instanceof LazyTableModel) {
         ((LazyTableModel)this.getModel()).release(context);
      }

      this.setModel(new DefaultTableModel());
      this.icons.clear();
      ProjectCache.instance().removeGuiContainerListener(this);
      ProjectCache.instance().removePropertyChangeListener(this);
      this.releaseSupport.release(context);
      this.concentrator.shutdown();
   }

   /**
    * Throws ClassCastException unless the installed model is a NestedTableModel wrapping an
    * ObjectListViewTableModel.
    */
   protected ObjectTypeListView.ObjectListViewTableModel getObjectListViewTableModel() {
      return (ObjectTypeListView.ObjectListViewTableModel)((NestedTableModel)this.getModel()).getRealModel();
   }

   public boolean isEditable() {
      return false;
   }

   /**
    * The row is a model index, as getSelectedGuiContainers passes model rows. A negative row, such
    * as -1 for no selection, gives null.
    */
   protected Object getObjectAtRow(int row) {
      if(row < 0) {
         return null;
      } else {
         return this.getObjectListViewTableModel().getObjectAtRow(row);
      }
   }

   /**
    * A row whose objectInfo cannot be read makes this throw NullPointerException.
    */
   protected int getStatusAtRow(int row) {
      Object obj = this.getObjectAtRow(row);
      return this.getObjectInfo(obj).status;
   }

   protected boolean getStatusChangedAtRow(int row) {
      Object obj = this.getObjectAtRow(row);
      return this.getObjectInfo(obj).statusChanged;
   }

   public String getToolTipText(MouseEvent e) {
      return null;
   }

   private ObjectTypeListView.ObjectListViewTableModel getListViewTableModel() {
      return (ObjectTypeListView.ObjectListViewTableModel)((NestedTableModel)this.getModel()).getRealModel();
   }

   /**
    * Selected rows whose info cannot be read are skipped by the catch, so the result can be
    * shorter than the selection.
    */
   public Vector<Integer> getSelectedGuiContainers() {
      Vector<Integer> v = new Vector();
      int[] selection = this.getSelectedModelRows();

      for(int i = 0; i < selection.length; ++i) {
         try {
            Object obj = this.getObjectAtRow(selection[i]);
            ObjectInfo info = this.getObjectInfo(obj);
            v.add(new Integer(info.guiContainer));
         } catch (Exception e) {
            
         }
      }

      return v;
   }

   /**
    * The model is captured when the events arrive, so the whole batch is applied to that model on
    * the event thread, even if the root changes first.
    */
   public void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events) {
      final ObjectTypeListView.ObjectListViewTableModel tm = this.getListViewTableModel();
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
    		  for(int i = 0; i < events.length; ++i) {
    	         final RemoteGuiContainerEvent event = events[i];
    	         // Action value 0 adds a row and value 1 removes rows; other values are ignored.
    	         switch(event.action.value()) {
    	         case 0:
    	            try {
    	               // Attributes are fetched for the whole event array; a container with no
    	               // entry is skipped.
    	               Map<Integer, GuiContainerAttributes> attributeCache = ProjectCache.instance().getInfos(events);
    	               GuiContainerAttributes attribute = (GuiContainerAttributes)attributeCache.get(Integer.valueOf(event.guiContainer));
    	               if(attribute == null) {
    	                  break;
    	               }

    	               final long flags = ((GuiContainerAttributes)attributeCache.get(Integer.valueOf(event.guiContainer))).attributeFlags;
    	               // The resolved root must appear in event.path, and the container must also
    	               // match the subclass's type test and be visible.
    	               if(!ObjectTypeListView.this.isInChildList(ObjectTypeListView.this.trueRoot, event.path) || !ObjectTypeListView.this.isObjectMyObjectType(flags, event.propertyTypeName, event.psmName) || !ObjectTypeListView.this.isVisible(flags)) {
    	                  break;
    	               }

    	               final Object oi = ObjectTypeListView.this.getObjectInfo(event.guiContainer);
    	               // The insert is posted to a later event-thread turn. A null row object is
    	               // dropped, and insertObject ignores containers already listed.
    	               SwingUtilities.invokeLater(new Runnable() {
    	            	   public void run() {
    		                  if(oi != null) {
    		                     tm.insertObject(oi);
    		                  }
    	            	   }
    	               });
    	            } catch (Exception e) {
    	               e.printStackTrace();
    	            }
    	            break;
    	         case 1:
    	            try {
    	            	// Deselects before deleting, because removeFromSelection finds the row
    	            	// with findSource, which returns -1 once the row is gone. deleteObject
    	            	// removes every row whose path holds the container, so descendants go too.
    	            	SwingUtilities.invokeLater(new Runnable() {
    	            		public void run() {
    		            		ObjectTypeListView.this.removeFromSelection(event.guiContainer);
    		            		tm.deleteObject(event.guiContainer);
    	            		}
    	            	});
    	            } catch (Exception e) {
    	               e.printStackTrace();
    	            }
    	         }
    	      }

    	  }
      });
   }

   /**
    * Bubble-help changes are ignored. An icon theme change clears the icons and rebuilds on the
    * event thread. Any other change must carry an Integer container id as its source; otherwise
    * the ClassCastException is swallowed and nothing happens.
    */
   public void propertyChange(PropertyChangeEvent e) {
      final ObjectTypeListView.ObjectListViewTableModel tm = this.getListViewTableModel();
      if(e.getPropertyName().equals("ModelContainer.bubbleHelpProperties")) {
         return;
      }

      if(e.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
         		 ObjectTypeListView.this.icons.clear();
                 ObjectTypeListView.this.updateView();
              }
          });
          return;
      }
      
      // When true, a row also matches if the changed container is in that row's gcs list, so a
      // child's change refreshes its parent row.
      boolean includeChildren = this.includeChildrenForProperty(e.getPropertyName());

      try {
         int gc = ((Integer)e.getSource()).intValue();
         int idx = tm.findUpdateIndex(gc, includeChildren);
         if(idx >= 0) {
            ObjectTypeListView.RowUpdateInfo rowUpdateInfo = new ObjectTypeListView.RowUpdateInfo(idx, this.iconChangeRequired(e));
            // Queued rather than applied now, so changes arriving close together trigger one pass
            // of row updates.
            this.concentrator.addEvent(rowUpdateInfo);
         }
      } catch (Exception ex) {
    	  // NOP
      }

   }

   /**
    * Only these two property names spread to rows that list the container in gcs; subclasses may
    * override this.
    */
   protected boolean includeChildrenForProperty(String propertyName) {
      return propertyName.equals("Device.OperState") || propertyName.equals("ModelContainer.value");
   }

   /**
    * A linear search. It is used both for an event's path and for a row's gcs array; a null array
    * throws.
    */
   private boolean isInChildList(int gc, int[] childList) {
      for(int i = 0; i < childList.length; ++i) {
         if(gc == childList[i]) {
            return true;
         }
      }

      return false;
   }

   protected void removeFromSelection(int gc) {
      int idx = this.getObjectListViewTableModel().findSource(gc);
      if(idx >= 0) {
         // The selection model works in view order, so the model index is converted first; sorting
         // may have moved the row.
         int viewRow = this.convertRowIndexToView0(idx);
         this.getSelectionModel().removeIndexInterval(viewRow, viewRow);
      }

   }

   /**
    * Removes duplicate rows, keeping the order they were first seen, and clears the icon cache
    * once if any item needs it. Example: (3,false), (5,true), (3,false) gives rows [3,5]; the
    * icons are cleared, then row 3 and row 5 are updated on the event thread.
    */
   public void processConcentratedEvents(Object[] events) {
      boolean clearIcons = false;
      ArrayList rows = new ArrayList();

      for(int i = 0; i < events.length; ++i) {
         Object evt = events[i];
         ObjectTypeListView.RowUpdateInfo info = (ObjectTypeListView.RowUpdateInfo)evt;
         if(info.needsIconChange) {
            clearIcons = true;
         }

         Integer row = new Integer(info.rowIdx);
         if(!rows.contains(row)) {
            rows.add(row);
         }
      }

      final boolean doClear = clearIcons;
      // The model is taken when the batch arrives, not when the posted runnable runs.
      final ObjectListViewTableModel tm = this.getListViewTableModel();
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(doClear) {
                 ObjectTypeListView.this.icons.clear();
              }

              Iterator it = rows.iterator();

              while(it.hasNext()) {
                 Integer row = (Integer)it.next();
                 try {
                    tm.updateRow(row.intValue());
                 } catch (Exception ex) {
                     ex.printStackTrace();
                 }
              }
          }
      });
   }

   /**
    * Maps the check value to a translation token; unlisted values give "-".
    */
   protected String getToken(VLANConsistencyCheck vlanConsChck) {
      switch(vlanConsChck.value()) {
      case 0:
         return "OK";
      case 1:
         return "ERROR";
      default:
         return "-";
      }
   }

   /**
    * Value 3 is not listed, so it falls to PSM_UNKNOWN along with any other unlisted value.
    */
   protected String getToken(MediumType mediumType) {
      switch(mediumType.value()) {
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

   /**
    * Value 2 gives ERROR here, unlike the two-value consistency check above.
    */
   protected String getToken(VLANCheck vlanCheck) {
      switch(vlanCheck.value()) {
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
    * A concentrator item: a model row index found by findUpdateIndex, and whether cached icons
    * must be dropped.
    */
   private class RowUpdateInfo {
      public int rowIdx;
      public boolean needsIconChange;

      public RowUpdateInfo(int rowIdx, boolean needsIconChange) {
         this.rowIdx = rowIdx;
         this.needsIconChange = needsIconChange;
      }
   }

   /**
    * Keeps row objects in model order in elements and identifies rows by objectInfo.guiContainer.
    * The mutators are synchronized on the model; the subclass supplies the columns and cell
    * values.
    */
   protected abstract class ObjectListViewTableModel extends AbstractTableModel implements DelayedTableModel, GuiContainerListViewTableModel {
      protected static final int ICON_SIZE = 16;
      protected int root;
      /**
       * Row objects in model order; getObjectAtRow and every lookup index into it.
       */
      protected Vector elements;
      /**
       * Five icons, in order: no status, unavailable, ok, warning, error. They are filled by the
       * constructor's call to getStatusIcons.
       */
      protected ImageIcon[] statusIcon;
      /**
       * Registered with the UserPrefs singleton in the constructor; release removes it.
       */
      private PropertyChangeListener prefsListener;

      /**
       * elements is empty when rebuild runs, so every given row is reported as inserted.
       */
      public ObjectListViewTableModel(int root, Object[] rowInfos) {
         this.root = root;
         this.elements = new Vector();
         this.prefsListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
               // A device-symbol change also drops the view's icon cache; theme and status colour
               // changes only repaint all rows.
               if(e.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
                  ObjectTypeListView.this.icons.clear();
                  ObjectTypeListView.ObjectListViewTableModel.this.fireTableRowsUpdated(0, ObjectTypeListView.ObjectListViewTableModel.this.elements.size());
               } else if(e.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME) || e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE) || e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)) {
                  ObjectTypeListView.ObjectListViewTableModel.this.fireTableRowsUpdated(0, ObjectTypeListView.ObjectListViewTableModel.this.elements.size());
               }

            }
         };
         UserPrefs.instance().addPropertyChangeListener(this.prefsListener);
         this.getStatusIcons();
         this.rebuild(rowInfos);
      }

      /**
       * Diffs the rows by container id. Old rows missing from the new set are deleted, rows in
       * both are replaced in place, and new ones are appended. Example: old [A(1), B(2)] and new
       * [B'(2), C(3)]: A is removed, B' takes B's place at index 0, and C is appended at index 1.
       * A duplicate id in rowInfos keeps the later row.
       */
      public synchronized void rebuild(Object[] rowInfos) {
         HashMap oldData = new HashMap();
         Iterator it = this.elements.iterator();
         Object data;

         while(it.hasNext()) {
            data = (Object) it.next();
            ObjectInfo info = ObjectTypeListView.this.getObjectInfo(data);
            oldData.put(new Integer(info.guiContainer), data);
         }

         HashMap newData = new HashMap();
         List newElements = Arrays.asList(rowInfos);
         Iterator newIt = newElements.iterator();

         while(newIt.hasNext()) {
            data = (Object) newIt.next();
            ObjectInfo info = ObjectTypeListView.this.getObjectInfo(data);
            newData.put(new Integer(info.guiContainer), data);
         }

         Iterator keyIt = oldData.keySet().iterator();

         Object element;
         Integer gc;
         int idx;
         while(keyIt.hasNext()) {
            gc = (Integer)keyIt.next();
            element = oldData.get(gc);
            // Looked up for each key because earlier removals shift the rows after them.
            idx = this.elements.indexOf(element);
            if(!newData.containsKey(gc)) {
               this.elements.remove(idx);
               keyIt.remove();
               this.fireTableRowsDeleted(idx, idx);
            } else {
               Object replacement = newData.get(gc);
               this.elements.set(idx, replacement);
               this.fireTableRowsUpdated(idx, idx);
            }
         }

         // New rows are appended in HashMap key order, not in rowInfos order.
         keyIt = newData.keySet().iterator();

         while(keyIt.hasNext()) {
            gc = (Integer)keyIt.next();
            element = newData.get(gc);
            if(!oldData.containsKey(gc)) {
               this.elements.add(element);
               idx = this.elements.indexOf(element);
               this.fireTableRowsInserted(idx, idx);
            }
         }

      }

      /**
       * Appends at the end unless a row with the same container id exists. If the new row's info
       * cannot be read, it is appended without that check.
       */
      public synchronized void insertObject(final Object data) {
         ObjectInfo currentObjectInfo = ObjectTypeListView.this.getObjectInfo(data);
         boolean alreadyInList = false;
         if(currentObjectInfo != null) {
            Iterator it = this.elements.iterator();

            while(it.hasNext()) {
               Object element = it.next();
               ObjectInfo objectInfo = ObjectTypeListView.this.getObjectInfo(element);
               if(objectInfo != null && objectInfo.guiContainer == currentObjectInfo.guiContainer) {
                  alreadyInList = true;
                  break;
               }
            }
         }

         if(!alreadyInList) {
            final int idx = this.elements.size();
            this.elements.add(data);
            this.fireTableRowsInserted(idx, idx);
         }
      }

      /**
       * Gathers matches before removing so the iterator is not disturbed. A row matches when its
       * path contains the container, so the container's own row and its descendants go.
       */
      public synchronized void deleteObject(final int gc) {
         ArrayList rows = new ArrayList();
         Iterator it = this.elements.iterator();

         while(true) {
            Object row;
            ObjectInfo info;
            do {
               if(!it.hasNext()) {
                  Iterator rowIt = rows.iterator();

                  while(rowIt.hasNext()) {
                     row = rowIt.next();
                     // Looked up at removal time because each removal shifts the later rows.
                     int rowIdx = this.elements.indexOf(row);
                     this.elements.removeElementAt(rowIdx);
                     this.fireTableRowsDeleted(rowIdx, rowIdx);
                  }

                  return;
               }

               row = it.next();
               info = ObjectTypeListView.this.getObjectInfo(row);
            } while(info == null);

            int[] gcs = info.path;

            for(int i = 0; i < gcs.length; ++i) {
               if(gcs[i] == gc) {
                  rows.add(row);
               }
            }
         }
      }

      /**
       * Fetches a fresh row object from the subclass by container id. A null result keeps the old
       * row, and a stale or out-of-range index is swallowed by the catch.
       */
      public synchronized void updateRow(int idx) {
         try {
            Object oldRow = this.elements.get(idx);
            ObjectInfo info = ObjectTypeListView.this.getObjectInfo(oldRow);
            Object newRow = ObjectTypeListView.this.getObjectInfo(info.guiContainer);
            if(newRow == null) {
               return;
            }

            this.elements.set(idx, newRow);
            this.fireTableRowsUpdated(idx, idx);
         } catch (Exception e) {
    	   // NOP
         }

      }

      /**
       * Returns the model index of the first row with this container id. It returns -1 if there is
       * none or if any row's info fails to read.
       */
      public synchronized int findSource(int gc) {
         int idx = 0;

         try {
            Iterator it = this.elements.iterator();

            while(it.hasNext()) {
               Object row = it.next();
               ObjectInfo info = ObjectTypeListView.this.getObjectInfo(row);
               if(gc == info.guiContainer) {
                  return idx;
               }

               ++idx;
            }

            return -1;
         } catch (Exception e) {
            return -1;
         }
      }

      /**
       * Like findSource, but with includeChildren a row also matches when the id is in its gcs.
       * Example: looking up 7 with row 0 holding id 3 and gcs [5,7] returns 0. Only the first
       * match is returned.
       */
      public synchronized int findUpdateIndex(int gc, boolean includeChildren) {
         int idx = 0;

         try {
            Iterator it = this.elements.iterator();

            while(it.hasNext()) {
               Object row = it.next();
               ObjectInfo info = ObjectTypeListView.this.getObjectInfo(row);
               if(gc == info.guiContainer || includeChildren && ObjectTypeListView.this.isInChildList(gc, info.gcs)) {
                  return idx;
               }

               ++idx;
            }

            return -1;
         } catch (Exception e) {
            return -1;
         }
      }

      public Object getObjectAtRow(int row) {
         // Throws for an index outside 0 to size-1.
         return this.elements.elementAt(row);
      }

      public int getGuiContainerAtRow(int row) {
         Object o = this.getObjectAtRow(row);
         ObjectInfo oi = ObjectTypeListView.this.getObjectInfo(o);
         return oi.guiContainer;
      }

      public void release(ReleaseContext context) {
         UserPrefs.instance().removePropertyChangeListener(this.prefsListener);
         
      }

      /**
       * The theme string is used as a path prefix and each image is scaled to 16 by 16; indices 0
       * to 4 follow the order of statusIcon.
       */
      private void getStatusIcons() {
         if(this.statusIcon == null) {
            this.statusIcon = new ImageIcon[5];
         }

         String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
         Iconkit iconkit = Iconkit.instance();
         this.statusIcon[0] = new ImageIcon(iconkit.getImageScaled(iconTheme + "general/nostatus.png", 16, 16), "5 - NoStatus");
         this.statusIcon[1] = new ImageIcon(iconkit.getImageScaled(iconTheme + "general/unavailable.png", 16, 16), "4 - Unavailable");
         this.statusIcon[2] = new ImageIcon(iconkit.getImageScaled(iconTheme + "general/ok.png", 16, 16), "1 - Ok");
         this.statusIcon[3] = new ImageIcon(iconkit.getImageScaled(iconTheme + "general/warning.png", 16, 16), "2 - Warning");
         this.statusIcon[4] = new ImageIcon(iconkit.getImageScaled(iconTheme + "general/error.png", 16, 16), "3 - Error");
      }

      public int getRowCount() {
         return this.elements.size();
      }

      /**
       * Tries the translation cache, then a direct lookup. If both give null, it throws
       * DataUnavailableException with the row object so the caller learns the cell's data is not
       * ready.
       */
      protected String getCachedTranslation(String token, Object rowObject) throws DataUnavailableException {
         String translation = Translator.instance().getCachedTranslation(token);
         if(translation == null) {
            translation = Translator.instance().getTranslation(token);
         }

         if(translation == null) {
            throw new DataUnavailableException(rowObject);
         } else {
            return translation;
         }
      }

      /**
       * Uses only the cached scaled image and never loads it. A miss throws
       * DataUnavailableException carrying the row object.
       */
      protected Image getCachedImage(String name, Object rowObject) throws DataUnavailableException {
         Image img = Iconkit.instance().getCachedScaledImage(name, 16, 16);
         if(img == null) {
            throw new DataUnavailableException(rowObject);
         } else {
            return img;
         }
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
         return false;
      }
   }
}
