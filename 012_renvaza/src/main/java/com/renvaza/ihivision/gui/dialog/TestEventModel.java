/*
 * Keeps one shared list of recent events and exposes it as a read-only nine-column table.
 * instance() lazily creates the single model. addEvent appends after dropping the oldest events,
 * and getNextEventInternalKey hands out increasing keys. Cell values come from the static
 * getEventValueAt, which other code can call for any event and which can fall back to
 * EventTableModel's delayed lookup when a value is not yet available. Listener registration is
 * ignored, so no change events are ever fired and views must refresh by other means.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.EventTableModel;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TestEventModel implements TableModel
{
   public static final int COL_ID        = 0;
   public static final int COL_ACK       = COL_ID+1;
   public static final int COL_SEVERITY  = COL_ACK+1;
   public static final int COL_CATEGORY  = COL_SEVERITY+1;
   public static final int COL_TIME      = COL_CATEGORY+1;
   public static final int COL_USER      = COL_TIME+1;
   public static final int COL_SOURCE    = COL_USER+1;
   public static final int COL_COMPONENT = COL_SOURCE+1;
   public static final int COL_MESSAGE   = COL_COMPONENT+1;
   /**
    * One past COL_MESSAGE, i.e. 9, and returned by getColumnCount as the count.
    */
   public static final int COL_LAST      = COL_MESSAGE+1;


   /**
    * One width per column in column-constant order, nine entries; e.g. COL_TIME at index 4 gets
    * 130 and COL_MESSAGE at index 8 gets 600.
    */
   public static final int[] COL_WIDTH_HINTS = {40, 40, 40, 120, 130, 70, 150, 120, 600};

   /**
    * Created on the first call to instance(), which checks again inside the lock so two
    * simultaneous first calls construct only one model.
    */
   private static TestEventModel instance = null;
   private static final Object SYNC_BOJ = new Object();

   /**
    * Counter behind getNextEventInternalKey; it starts at 0, so the first key handed out is 1.
    */
   private int internalKey;

  //----------------------------------------------------------------------------------
   private  static final int EVENTBUFFERSIZE = 100;

   private final List<Event> testEvents = new ArrayList<Event>();

   //------------------------------------------------------------------------
   private TestEventModel()
   {
      internalKey = 0;
   }

   //----------------------------------------------------------------------------------
   public static TestEventModel instance()
   {
      if (instance == null)
      {
         synchronized (SYNC_BOJ)
         {
            if (instance == null)
            {
               instance = new TestEventModel();
            }
         }
      }
      return instance;
   }

   //----------------------------------------------------------------------------------
   public void addEvent(Event event)
   {
      if (testEvents != null)
      {
         // The trim runs before the add: with 101 events stored one is removed to leave 100, and
         // the add brings it back to 101, so the list tops out at EVENTBUFFERSIZE + 1 entries.
         // Index 0 holds the oldest event, since new ones are appended.
         while(testEvents.size() > EVENTBUFFERSIZE)
         {
            testEvents.remove(0);
         }
      }
      testEvents.add(event);
   }

   //----------------------------------------------------------------------------------
   public List<Event> getEvents()
   {
      // Returns the live list, not a copy, so changes made through it show up as table rows.
      return testEvents;
   }

   //----------------------------------------------------------------------------------
   public synchronized int getNextEventInternalKey()
   {
      // Synchronized so concurrent callers never receive the same key; each call raises the
      // counter by one.
      return ++internalKey;
   }

   //----------------------------------------------------------------------------------
   public Event getObjectAtRow(int row)
   {
	   return (Event) testEvents.get(row);
   }
   
   //----------------------------------------------------------------------------------
   @Override
   public int getRowCount()
   {
      return testEvents.size();
   }

   //----------------------------------------------------------------------------------
   @Override
   public int getColumnCount()
   {
      return COL_LAST;
   }

   //----------------------------------------------------------------------------------
   @Override
   public String getColumnName(int column)
   {
      Translator tl = Translator.instance();
      // Titles come from the tokens of getColumnNameToken, which is static so other code can use
      // it without a model instance.
      return tl.getTranslation(getColumnNameToken(column));
   }

   //----------------------------------------------------------------------------------
   public static String getColumnNameToken(int column)
   {
      switch (column)
      {
         case (COL_ID):
            return "EVENT_KEY";
         case (COL_ACK):
            return "EVENT_ACK";
         case (COL_SEVERITY):
            return "EVENT_SEVERITY";
         case (COL_CATEGORY):
            return "EVENT_CATEGORY";
         case (COL_TIME):
            return "EVENT_TIME";
         case (COL_USER):
            return "EVENT_USER";
         case (COL_SOURCE):
            return "EVENT_SOURCE";
         case (COL_COMPONENT):
            return "EVENT_COMPONENT";
         case (COL_MESSAGE):
            return "EVENT_MESSAGE";
      }

      // Indices outside 0..8 give an empty token.
      return "";
   }

   //----------------------------------------------------------------------------------
   @Override
   public Class getColumnClass(int column)
   {
      switch (column)
      {
         case (COL_ID):
            return Integer.class;
         case (COL_ACK):
            return Boolean.class;
         case (COL_SEVERITY):
            return Severity.class;
         case (COL_CATEGORY):
            return Category.class;
         case (COL_TIME):
            return java.util.Date.class;
         default:
            return String.class;
      }
   }

   //----------------------------------------------------------------------------------
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // The table is read-only, which is why setValueAt below ignores its arguments.
      return false;
   }

   //----------------------------------------------------------------------------------
   @Override
   public synchronized Object getValueAt(int row, int column) throws DataUnavailableException
   {
      // A row out of range, like any failure other than DataUnavailableException, yields null;
      // passing false lets an unavailable value reach the caller as that exception.
      try
      {
         Event ev = testEvents.get(row);
         return getEventValueAt(ev, column, false);
      }
      catch(Exception ex)
      {
         if(ex instanceof DataUnavailableException)
            throw (DataUnavailableException)ex;
         return null;
      }
   }

   //----------------------------------------------------------------------------------
   public static Object getEventValueAt(Event ev, int column, boolean immediately) throws DataUnavailableException
   {
      try
      {
         Translator tl = Translator.instance();

         // Source, component and message are translated; key, flag, severity, category, time and
         // user are returned raw, with timestamp read as milliseconds since the epoch.
         switch (column)
         {
            case (COL_ID):
               return Integer.valueOf(ev.internalKey);
            case (COL_ACK):
               return Boolean.valueOf(ev.acknowledged);
            case (COL_SEVERITY):
               return ev.severity;
            case (COL_CATEGORY):
               return ev.category;
            case (COL_TIME):
               return new Date(ev.timestamp);
            case (COL_USER):
               return ev.userName;
            case (COL_SOURCE):
               return tl.getTranslation(ev.source);
            case (COL_COMPONENT):
               // category 9 events carry no component name
               return 9 == ev.category ? "" : tl.getTranslation(ev.componentname);
            case (COL_MESSAGE):
               return tl.getTranslation(ev.message);
            default:
               return null;
         }
      }
      catch (Exception ex)
      {
         if(ex instanceof DataUnavailableException)
         {
            // With immediately set, the value is fetched at once through EventTableModel's delayed
            // path instead of being deferred to the caller.
            if(immediately)
            {
               return EventTableModel.getEventValueAtDelayed(column, ev);
            }
            else
               throw (DataUnavailableException)ex;
         }
         // Any other failure, such as a null event, gives null.
         return null;
      }
   }

   //----------------------------------------------------------------------------------
   @Override
   public void setValueAt(Object value, int row, int column)
   {
      // nothing to do here
   }

   //----------------------------------------------------------------------------------
   @Override
   public void addTableModelListener(TableModelListener l)
   {
      // nothing to do here
   }

   //----------------------------------------------------------------------------------
   @Override
   public void removeTableModelListener(TableModelListener l)
   {
      // nothing to do here
   }
}
