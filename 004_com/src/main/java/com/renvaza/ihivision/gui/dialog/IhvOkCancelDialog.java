/*
 * An OkCancelDialog that ties itself to user-activity support when its context provides it. The
 * constructor registers a UserActivityInfoListenerImpl for this dialog. release removes that
 * listener before the base release runs.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Window;

public class IhvOkCancelDialog extends OkCancelDialog
{
   private final IhvDialogContext ihvDialogContext;
   private UserActivityInfoListener userActivityInfoListener;

   /**
    * ihvDialogContext must be non-null, since getUserInfoSupport is called on it straight after
    * super.
    */
   public IhvOkCancelDialog(Window parent, HPanel component, IhvDialogContext ihvDialogContext, boolean helpButton)
   {
      super(parent, component, ihvDialogContext, helpButton);
      this.ihvDialogContext = ihvDialogContext;
      if (this.ihvDialogContext.getUserInfoSupport() != null)
      {
         userActivityInfoListener = new UserActivityInfoListenerImpl(this);
         this.ihvDialogContext.getUserInfoSupport().addCBDataListener(userActivityInfoListener);
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.renvaza.common.components.OkCancelDialog#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
    */
   public void release(ReleaseContext rc)
   {
      // The listener is removed only if it was registered. Because the context's activity support
      // is final, this is the same object it was added to.
      if (ihvDialogContext != null && ihvDialogContext.getUserInfoSupport() != null && userActivityInfoListener != null)
      {
         ihvDialogContext.getUserInfoSupport().removeCBDataListener(userActivityInfoListener);
      }
      // The listener is removed before the base release runs.
      super.release(rc);
   }

}
