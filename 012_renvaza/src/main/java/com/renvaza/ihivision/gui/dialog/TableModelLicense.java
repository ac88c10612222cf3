/*
 * Presents a list of license records as a read-only Swing table whose columns, their order and
 * their count all come from the Column enum. Column names, classes and cell values are each chosen
 * by switching on the enum constant at the requested index. getColumnWidths returns pixel widths
 * in that same order for the view to apply. Cell values are derived from the raw record fields:
 * ordinals are mapped back to License enums, and the version is converted and paired with its
 * vendor. Any failure while building a cell shows "???" instead of propagating.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.license.License;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TableModelLicense extends AbstractTableModel
{
   /**
    * Stored as passed, not copied; getLicenses hands back this same list.
    */
   private final List<LicenseData> licenses;
   
   /**
    * Declaration order is the column order, because Column.values()[col] turns a table column
    * index into a constant throughout this class; reordering constants moves columns.
    */
   enum Column
   {
     Key, Mechanism, Version, Expires, Type, Nodes, HardwareKey, Customer, RegCode
   }
   
   //------------------------------------------------------------------------
   public TableModelLicense(List<LicenseData> licenses)
   {
     this.licenses = licenses;
   }
   
   //------------------------------------------------------------------------
   @Override
   public int getColumnCount()
   {
     return Column.values().length;
   }
   
   //------------------------------------------------------------------------
   public static int[] getColumnWidths()
   {
     // Widths are keyed by constant and then laid out in enum order, e.g. index 0 is Key at 100
     // and index 6 is HardwareKey at 200. Every constant needs an entry, since a missing one would
     // unbox null in the loop below and throw NullPointerException.
     Map<Column, Integer> cw = new HashMap<>();
     cw.put(Column.Key, 100);
     cw.put(Column.Mechanism, 70);
     cw.put(Column.Version, 50);
     cw.put(Column.Expires, 100);
     cw.put(Column.Type, 70);
     cw.put(Column.Nodes, 50);
     cw.put(Column.HardwareKey, 200);
     cw.put(Column.Customer, 200);
     cw.put(Column.RegCode, 200);
     int[] cws = new int[cw.size()];
     for (int i = 0; i < cws.length; i++)
        cws[i] = cw.get(Column.values()[i]);
     return cws;
   }
   
   //------------------------------------------------------------------------
   @Override
   public int getRowCount() 
   {
     return licenses.size();
   }
   
   //------------------------------------------------------------------------
   @Override
   public Class getColumnClass(int col)
   {
     // col must lie in 0..8, or values() throws ArrayIndexOutOfBoundsException. Version reports
     // the nested VersionNumber class so a renderer can be registered for it, and columns without
     // a case report String.
     Column c = Column.values()[col];
     switch (c)
     {
        case Version:
           return VersionNumber.class;
        case Expires:
           return Date.class;
        case Nodes:
           return Integer.class;
        default:
           return String.class;
     }
   }
   
   //------------------------------------------------------------------------
   @Override
   public String getColumnName(int col)
   {
      Translator tl = Translator.instance();
      Column c = Column.values()[col];
      switch (c)
      {
         case Version:
            return tl.getTranslation("VERSION");
         case Expires:
            return tl.getTranslation("EXPIRES");
         case Nodes:
            return tl.getTranslation("NODES");
         case Key:
            return tl.getTranslation("LICENSE_KEY");
         case Mechanism:
            return tl.getTranslation("LICENSE_MECHANISM");
         case Type:
            return tl.getTranslation("LIC_TYPE");
         case HardwareKey:
            return tl.getTranslation("${HARDWARE_KEY} / ${FINGERPRINT}");
         case Customer:
            return tl.getTranslation("CUSTOMER");
         case RegCode:
            return tl.getTranslation("${REGISTRATION_CODE} / ${ENTITLEMENT_ID}");
         default:
            return "???";
      }
   }
   
   //------------------------------------------------------------------------
   /// 
   /// getValueAt
   ///
   @Override
   public Object getValueAt(int row, int col) 
   {
     // Any exception while building a cell, including a row or column out of range or a failed
     // conversion, is printed and turned into "???", so the table never sees an exception from
     // this method.
     try
     {
       LicenseData license = licenses.get(row);
       Column c = Column.values()[col];
       switch (c)
       {
         case Version:
           // The raw version field is converted to a MajorMinorBugfixVersion through the factory
           // for that class, then paired with the vendor so both reach the Version column's
           // renderer in one value.
           return new VersionNumber((MajorMinorBugfixVersion)SerializableFactory.instance(MajorMinorBugfixVersion.class).
               toModelType(license.version), license.vendor);
         case Expires:
           // expires is read as milliseconds since the epoch, as Date(long) requires.
           return new Date(license.expires);
         case Nodes:
           return license.nodes;
         case Key:
         {
           // licenseMechanism holds an ordinal of License.LicenseMechanism, so this test depends
           // on that enum's order. Renvaza keys are regrouped as separated hex; all other keys
           // are shown as stored.
           if (license.licenseMechanism == License.LicenseMechanism.Renvaza.ordinal())
             return HexString.toSeparatedHexString(license.license, ' ', 4);
           else
             return license.license;
         }
         case Mechanism:
            // Only the Belden mechanism gets the vendor name. Every other mechanism, Renvaza
            // included, shows the classic name.
            if (license.licenseMechanism == License.LicenseMechanism.Belden.ordinal())
              return Translator.instance().getTranslation("${OEM_VENDOR_LICENSE_NAME}");
            else
              return Translator.instance().getTranslation("${OEM_CLASSIC_LICENSE_NAME}");
         case Type:
         {
            // Only the Employee type gets a prefix; the token handed to the translator ends with a
            // space, which separates the prefix from the type name.
            String company = "";
            if (license.licensingType == License.Type.Employee.ordinal())
              company = Translator.instance().getTranslation("${OEM_VENDOR_NAME_EMPLOYEE_LICENSE} ");
            // licensingType is an ordinal of License.Type and the shown text is that constant's
            // name, so a value outside the enum's range throws and the catch below shows "???".
            return company + License.Type.values()[license.licensingType].name();
         }
         case HardwareKey:
           return license.hardwareKey;
         case Customer:
           return license.customer;
         case RegCode:
           return license.regCode;
         default:
           return "???";
       }
     }
     catch (Exception e)
     {
       e.printStackTrace();
       return "???";
     }
     
   }

   //------------------------------------------------------------------------
   public List<LicenseData> getLicenses()
   {
     return licenses;
   }
   
   //------------------------------------------------------------------------
   /// 
   /// wrap VersionNumber to include vendor
   ///
   class VersionNumber
   {
     /**
      * Both fields are public and final, so a renderer reads them directly and they never change
      * after construction.
      */
     public final MajorMinorBugfixVersion version;
     public final String vendor;
     public VersionNumber(MajorMinorBugfixVersion version, String vendor)
     {
        this.version = version;
        this.vendor = vendor;
     }
   }
}
