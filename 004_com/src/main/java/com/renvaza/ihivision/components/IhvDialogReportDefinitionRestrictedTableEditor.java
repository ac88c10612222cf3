package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;

import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * extend the editor with a button for generating reports; definitions that
 * are still scheduled cannot be removed
 */
public class IhvDialogReportDefinitionRestrictedTableEditor<T_ROW> extends IhvDialogTableEditor<T_ROW>
{

   /**
    * Stays null until setData is called. isRemoveAllowedForSelection iterates it, so it must be
    * set before a removal is checked.
    */
   private List<ReportScheduleInfo> schedulingData = null;

   private final JButton displayButton = addButton(
         "GENERATE_REPORT", false); //$NON-NLS-1$

   /**
    * constructor
    */
   public IhvDialogReportDefinitionRestrictedTableEditor()
   {
      super();
      initButtons();

      // Row indices are used directly as indices into data when checking removal, which is only
      // correct while the view order matches the data order.
      getTable().setSortingEnabled(false);
   }

   /**
    * returns the generate report button
    * @return the generate report button
    */
   public JButton getDisplayButton()
   {
      return displayButton;
   }

   /**
    * hides the display button
    */
   public void hideDisplayButton()
   {
      displayButton.setVisible(false);
   }

   public void showDisplayButton()
   {
      displayButton.setVisible(true);
   }


   /**
    * initialises the button states
    */
   private void initButtons()
   {
      checkButtons();
   }

   @Override
   protected void checkButtons()
   {
      super.checkButtons();

      try
      {
         // A row that is not a ReportDefinitionInfo throws a ClassCastException here. The handler
         // below then disables the button.
         ReportDefinitionInfo object = (ReportDefinitionInfo) getSelectedObject();

         if (object == null)
         {
            displayButton.setEnabled(false);
         }
         else
         {
            // Only the report type with value 0 can be generated.
            if (object.getReportType().value() == 0)
            {
               displayButton.setEnabled(true);
            }
            else
            {
               displayButton.setEnabled(false);
            }
         }
      }
      catch (Exception e)
      {
         // Also covers calls made before the field initializer has assigned the button.
         if (displayButton != null)
         {
            displayButton.setEnabled(false);
         }
      }
   }

   /**
    * hand over a selected Object
    * @return the selected object
    */
   @SuppressWarnings("unchecked")
   public T_ROW getSelectedObject()
   {
      List<T_ROW> selection = (List<T_ROW>)getSelection();

      // Returns null for no selection and for a multiple selection, so the generate button is
      // enabled for exactly one row.
      if (selection.size() == 1)
      {
         return selection.get(0);
      }
      else
      {
         return null;
      }
   }

   public void setData(List<ReportScheduleInfo> data)
   {
      this.schedulingData = data;
   }

   /**
    * Upcall: Determines whether it is allowed to remove a row with the specified index. <br>
    * <br>
    * A definition that is still used by a schedule may not be removed.
    * 
    * @param removeRows
    *           : The indices of the rows the user wants to remove.<br>
    *           <br>
    *           Do not modify these indices.
    * @return false if the selected rows are not allowed to remove, else true.
    */
   @Override
   public boolean isRemoveAllowedForSelection(int[] removeRows)
   {
      // The first selected definition that a schedule still uses, matched by report name, shows an
      // error and vetoes the whole removal.
      for (int i = 0; i < removeRows.length; i++)
      {
         ReportDefinitionInfo reportInfo = data.get(removeRows[i]);
         for (Iterator<ReportScheduleInfo> iter = schedulingData.iterator(); iter.hasNext();)
         {
            ReportScheduleInfo sdi = iter.next();
            if (sdi.getDataDefinition().getReportName().equals(reportInfo.getReportName()))
            {
               IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("DEFINITION") + " " //$NON-NLS-1$//$NON-NLS-2$
                     + reportInfo.getReportName() + " " + Translator.instance().getTranslation("DEFINITION_DELETE_END"), Translator.instance().getTranslation("DEFINITION_ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
               return false;
            }
         }
      }
      return true;
   }
}
