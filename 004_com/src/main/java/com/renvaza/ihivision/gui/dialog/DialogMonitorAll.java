/*
 * Keeps at most one monitor window: openDialog builds the children-monitoring panel and its dialog
 * only when the static field is null. Otherwise it just shows the existing dialog and ignores the
 * new projectSessionId and context. Closing clears the field through closeDialog, so the next open
 * builds a fresh dialog.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Window;

/**
 * Container for dialog which monitors selected project objects along with their
 * children
 */
public class DialogMonitorAll
{

  private static OkCancelDialog dialog = null;

  public static void openDialog( Window parent, int projectSessionId, IhvDialogContext context )
  {
    if (dialog == null)
    {
      DialogPropertyContainerChildren dialogPropertyContainerChildren = new DialogPropertyContainerChildren( context );
      dialogPropertyContainerChildren.displayValues( projectSessionId, true );
      dialog = new IhvOkCancelDialog( parent, dialogPropertyContainerChildren, context, false )
      {

        @Override
        public void dialogClosing( boolean okPressed )
        {
          // Clears the cached dialog before the normal closing logic runs, so a later openDialog
          // call creates a new one.
          DialogMonitorAll.closeDialog();
          super.dialogClosing( okPressed );
        }

      };

      dialog.removeScrollPane();
      dialog.setTitle( "MONITOR" );
      dialog.setHideCancelButton( true );
      Translator.instance().localizeComponent( dialog );
      dialog.setSize( 900, 600 );
      dialog.centerToOwner();
    }
    dialog.setVisible( true );
  }

  public static void closeDialog()
  {
    dialog = null;
  }
}
