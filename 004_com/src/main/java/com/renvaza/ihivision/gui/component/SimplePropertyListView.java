/*
 * Presents properties as table rows, one per property fetched from the remote project through
 * ProjectCache and narrowed by a PSM filter and a property type filter. setFilter stores both
 * filters, which getObjectInfos passes to the remote project to get the row list and
 * isObjectMyObjectType applies to single containers; setFilter has to run before either is used,
 * because the filter fields start as null and are dereferenced there. The inner table model turns
 * each PropertyInfo into seven columns, walking up the container tree to find the enclosing IP
 * device for the device icon and the device name.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumnModel;

/**
 * The list view for properties on a per physical device base.
 */
public class SimplePropertyListView extends ObjectTypeListView {

   /**
    * Column indices used by the table model; COL_LAST equals the number of columns that
    * getColumnCount returns, so a new column must take an index below it and COL_LAST must grow
    * with it.
    */
   public static final int COL_DEVICE_TYPE = 0;
   public static final int COL_STATUS = 1;
   public static final int COL_DEVICE = 2;
   public static final int COL_DEVICE_NAME = 3;
   public static final int COL_PSM = 4;
   public static final int COL_NAME = 5;
   public static final int COL_VALUE = 6;
   public static final int COL_LAST = 7;

   /**
    * An empty value accepts every PSM in isObjectMyObjectType; it stays null until setFilter is
    * called.
    */
   private String psmFilter;
   /**
    * Compared for exact equality, with no wildcard value.
    */
   private String propertyTypeFilter;

   /**
    * Construcs a per physical device base list view for properties.
    * 
    * @param dialogContext The dialog context.
    */
   public SimplePropertyListView(IhvDialogContext dialogContext) {
      super(dialogContext);
      // Rows are sorted by the IP address column until the user picks another one.
      defaultSortColumn = COL_DEVICE;
   }

   /**
    * Sets the PSM and property type filters.
    * 
    * @param _psmFilter The PSM filter, empty for all PSMs.
    * @param _propertyTypeFilter The property type filter.
    * @param rebuild Whether the view is updated at once.
    */
   public void setFilter(String _psmFilter, String _propertyTypeFilter, boolean rebuild) {
      psmFilter = _psmFilter;
      propertyTypeFilter = _propertyTypeFilter;
      // With rebuild false the new filters only show up on the next updateView call.
      if (rebuild) {
         updateView();
      }
   }

   /** {@inheritDoc} */
   @Override
   protected Object[] getObjectInfos() {
      // The filtering is done by the remote project, which gets the current root, both filters and
      // the recursive flag held by the base class.
      return ProjectCache.instance().getRemoteProject().getPropertyInfoList(trueRoot, psmFilter,
            propertyTypeFilter, recursive);
   }

   /** {@inheritDoc} */
   @Override
   protected boolean isObjectMyObjectType(long guiContainerType, String myPropertyType,
         String myPsmFilter) {
      boolean belongsToMyType = true;

      // An empty PSM filter accepts any PSM; otherwise the PSM must match exactly.
      if (psmFilter.length() != 0) {
         if (!psmFilter.equals(myPsmFilter)) {
            belongsToMyType = false;
         }
      }

      if (!propertyTypeFilter.equals(myPropertyType)) {
         belongsToMyType = false;
      }

      // A container belongs to this view only if it is flagged as a property and also passes both
      // filters.
      return GuiContainerAttributeHelper.isPropertyFlag(guiContainerType) && belongsToMyType;
   }

   /** {@inheritDoc} */
   @Override
   protected Object getObjectInfo(int guiContainer) {
      // An unknown container yields null instead of an exception.
      try {
         return ProjectCache.instance().getRemoteProject().getPropertyInfo(guiContainer);
      } catch (NoSuchGuiContainerException e) {
      }
      return null;
   }

   /** {@inheritDoc} */
   @Override
   protected void setupTableColumnSizes() {
      // first column: device type image
      TableColumnModel columnModel = getTableHeader().getColumnModel();
      // Preferred widths in pixels; the device type column and the status column both get 50.
      columnModel.getColumn(COL_DEVICE_TYPE).setPreferredWidth(50);

      // second column: condition = 50
      columnModel.getColumn(COL_STATUS).setPreferredWidth(50);

      // third column: ip address = 120
      columnModel.getColumn(COL_DEVICE).setPreferredWidth(120);

      // fourth column: device name = 120
      columnModel.getColumn(COL_DEVICE_NAME).setPreferredWidth(120);

      // fifth column: PSM = 100
      columnModel.getColumn(COL_PSM).setPreferredWidth(100);

      // sixth column: name = 250
      columnModel.getColumn(COL_NAME).setPreferredWidth(250);

      // seventh column: value = 200
      columnModel.getColumn(COL_VALUE).setPreferredWidth(200);
   }

   /** {@inheritDoc} */
   protected ObjectListViewTableModel createTableModel(int sortColumn, Object[] propertyInfos) {
      return new PropertyListViewTableModel(sortColumn, propertyInfos);
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public String getToolTipText(MouseEvent evt) {
      // A negative index means no row lies under the pointer, so no tooltip is shown.
      int objectIndex = modelRowAtPoint(evt.getPoint());
      if (objectIndex < 0) {
         return null;
      }

      PropertyInfo propertyInfo = (PropertyInfo) getObjectAtRow(objectIndex);

      // The description stays empty while its translation is not yet cached, signalled by
      // DataUnavailableException.
      String description = "";
      try {
         description = getObjectListViewTableModel()
               .getCachedTranslation(propertyInfo.descriptionLabel, null);
      } catch (DataUnavailableException e) {
      }

      // The fourth argument is true only for status values above 2, for example 3 but not 2.
      return ToolTipHelper.buildToolTip(description, ModelStatusUtils
            .getStatusLabel(propertyInfo.objectInfo.status),
            propertyInfo.objectInfo.statusReason, (propertyInfo.objectInfo.status > 2), 0,
            GuiContainerAttributeHelper.getPropertyHelpValues(propertyInfo.objectInfo.guiContainer));
   }

   /**
    * The PropertyListViewTableModel holds all information about the properties and passes this to
    * the list view.
    */
   class PropertyListViewTableModel extends ObjectListViewTableModel {

      /**
       * Creates the PropertyListViewTableModel.
       * 
       * @param sortColumn The column used to sort the table content.
       * @param propertyInfos The array of property infos.
       */
      public PropertyListViewTableModel(int sortColumn, Object[] propertyInfos) {
         super(sortColumn, propertyInfos);
      }

      /** {@inheritDoc} */
      public Class getColumnClass(int columnIndex) {
         // The column class decides how the table renders and compares cells; COL_PSM is not
         // listed and falls through to String.
         switch (columnIndex) {
            case COL_DEVICE_TYPE:
               // device type column
               return ImageIcon.class;
            case COL_STATUS:
               // status column
               return ImageIcon.class;
            case COL_DEVICE:
               // ip column
               return InetSocketAddress.class;
            case COL_DEVICE_NAME:
               // ip name column
               return AlphaNumericCompareData.class;
            case COL_NAME:
               // name column
               return AlphaNumericCompareData.class;
            case COL_VALUE:
               // value column
               return AlphaNumericCompareData.class;
            default:
               return String.class;
         }
      }

      /** {@inheritDoc} */
      public int getColumnCount() {
         // COL_LAST is 7, so the columns are indices 0 to 6.
         return COL_LAST;
      }

      /** {@inheritDoc} */
      @Override
      public String getColumnName(int columnIndex) {
         Translator translator = Translator.instance();

         switch (columnIndex) {
            case COL_DEVICE_TYPE:
               // device type column
               return translator.getTranslation("DEVICE_TYPE");
            case COL_STATUS:
               // status column
               return translator.getTranslation("STATUS");
            case COL_DEVICE:
               // ip column
               return translator.getTranslation("IP_ADDRESS");
            case COL_DEVICE_NAME:
               // ip name column
               return translator.getTranslation("DEVICE_NAME");
            case COL_PSM:
               // device class column
               return translator.getTranslation("DEVICE_CLASS");
            case COL_NAME:
               // name column
               return translator.getTranslation("NAME");
            case COL_VALUE:
               // value column
               return translator.getTranslation("VALUE");
            default:
               return "?";
         }
      }
      
      /**
       * Walks up from the property's parent until it reaches an IP device, for example property 40
       * with parent 30 (not an IP device) and grandparent 20 (an IP device) gives the icon of 20.
       * If the root is passed (-1), the property's own container is used. The do-while checks the
       * parent first, so the property container itself is never picked by the walk. On
       * NoSuchGuiContainerException the error is logged and the icon is built from default
       * attributes and whichever container was reached.
       */
      private Object getDeviceTypeImage(PropertyInfo propertyInfo) {
         int guiContainer = -100;
         GuiContainerAttributes attributes = new GuiContainerAttributes();

         try {
            int startContainer = propertyInfo.objectInfo.guiContainer;
            guiContainer = startContainer;
            // walk up to the next ip device, falling back to the property itself
            do {
               guiContainer = ProjectCache.instance().getParentGuiContainer(guiContainer);
               if (guiContainer == -1) {
                  guiContainer = startContainer;
                  break;
               }
            } while (!GuiContainerAttributeHelper.isIpDevice(guiContainer));
            attributes = ProjectCache.instance().getInfo(guiContainer);
         } catch (NoSuchGuiContainerException ex) {
            Logger.getLogger(SimplePropertyListView.class.getName())
                  .log(Level.SEVERE, null, ex);
         }

         return SimplePropertyListView.this.getIcon(attributes.image, attributes.symbol,
               guiContainer, null);
      }

      /**
       * Return the content for a specific row and column.
       * 
       * @param rowIndex Row of the content.
       * @param columnIndex Column of the content.
       * @return The value.
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
         // elements holds the objects returned by getObjectInfos, and each one is cast to
         // PropertyInfo here.
         PropertyInfo propertyInfo = (PropertyInfo) elements.elementAt(rowIndex);
         switch (columnIndex) {
            case COL_DEVICE_TYPE:
               // device type column
               return getDeviceTypeImage(propertyInfo);
            case COL_STATUS:
               // status column
               return statusIcon[propertyInfo.objectInfo.status];
            case COL_DEVICE:
               // ip column
               try {
                  // An unusable host or a port outside 0 to 65535 makes the constructor throw, and
                  // the cell then holds the string "?" instead of an address.
                  return new InetSocketAddress(propertyInfo.device, propertyInfo.snmpPort);
               } catch (Exception e) {
                  return "?";
               }
            case COL_DEVICE_NAME:
               // ip name column
               return getCachedComparatorDeviceName(propertyInfo);
            case COL_PSM:
               // device class column
               return getCachedTranslation(propertyInfo.psmLabel, propertyInfo);
            case COL_NAME:
               // name column
               return new CachedAlphaNumericCompareData(
                     getCachedTranslation(propertyInfo.descriptionLabel, propertyInfo));
            case COL_VALUE:
               // value column
               if (isDouble(getCachedTranslation(propertyInfo.value, propertyInfo))) {
                  if (!getCachedTranslation(propertyInfo.value, propertyInfo).isEmpty()) {
                     DecimalFormat decimalformat = new DecimalFormat(
                           "#.##");
                     Double value = Double.parseDouble(getCachedTranslation(propertyInfo.value, propertyInfo));
                     String decimalFormatValue = decimalformat.format(value);
                     return new CachedAlphaNumericCompareData(decimalFormatValue);
                  }
               }
               return new CachedAlphaNumericCompareData(
                     getCachedTranslation(propertyInfo.value, propertyInfo));
            default:
               return "?";
         }
      }

      /**
       * Unlike getDeviceTypeImage, this tests the property container itself first. If that
       * container is an IP device, or the walk reaches the root (-1) without finding one, the
       * label stays empty. Any exception is written to standard error and also gives an empty
       * label.
       */
      private Object getCachedComparatorDeviceName(PropertyInfo propertyInfo) {
         try {
            String label = "";
            int parentGui = propertyInfo.objectInfo.guiContainer;

            // to show the label of the next ip device
            while (!GuiContainerAttributeHelper.isIpDevice(parentGui)) {
               parentGui = ProjectCache.instance().getParentGuiContainer(parentGui);

               if (parentGui == -1) {
                  break;
               }

               else if (GuiContainerAttributeHelper.isIpDevice(parentGui)) {
                  label = ProjectCache.instance().getInfo(parentGui).label;
                  break;
               }
            }

            return new CachedAlphaNumericCompareData(label);
         } catch (Exception ex) {
            System.err.println("Cannot find parent (of type isIpDevice) container for : "
                  + propertyInfo.objectInfo.guiContainer + "  -> " + ex.getMessage());
            return new CachedAlphaNumericCompareData("");
         }
      }

      /**
       * Accepts anything Double.parseDouble accepts, including "NaN", "1e3" and values with
       * surrounding spaces.
       */
      private boolean isDouble(String value) {
         try {
            Double.parseDouble(value);
         } catch (NumberFormatException e) {
            return false;
         }
         return true;
      }

      /**
       * Return the content for a specific row and column.
       * 
       * @param rowIndex Row of the content.
       * @param columnIndex Column of the content.
       * @return The value.
       */
      public Object getValueAtDelayed(int rowIndex, int columnIndex, Object objectInfo) {
         // Resolves the columns that need remote lookups, translating through Translator directly
         // instead of through the cache. The value column is not number-formatted here, unlike in
         // getValueAt. Columns not listed, and any exception, give null.
         try {
            PropertyInfo propertyInfo = (PropertyInfo) objectInfo;
            switch (columnIndex) {
               case COL_DEVICE_TYPE:
                  return getDeviceTypeImage(propertyInfo);
               case COL_DEVICE_NAME:
                  return getCachedComparatorDeviceName(propertyInfo);
               case COL_PSM:
                  // Returns a plain String, which matches the default String class that
                  // getColumnClass gives this column.
                  return Translator.instance().getTranslation(propertyInfo.psmLabel);
               case COL_NAME:
                  return new CachedAlphaNumericCompareData(
                        Translator.instance().getTranslation(propertyInfo.descriptionLabel));
               case COL_VALUE:
                  return new CachedAlphaNumericCompareData(
                        Translator.instance().getTranslation(propertyInfo.value));
               default:
                  return null;
            }
         } catch (Exception ex) {
            return null;
         }
      }
   }
}
