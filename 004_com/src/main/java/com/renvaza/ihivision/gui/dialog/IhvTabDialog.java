/*
 * A TabDialog that registers a UserActivityInfoListenerImpl for itself when its context has
 * user-activity support, and removes it in release before the base release runs.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.TabDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Window;

/**
 * IHiVision tab dialog
 */
public class IhvTabDialog extends TabDialog
{
   private final IhvDialogContext ihvDialogContext;
   private UserActivityInfoListener userActivityInfoListener;

   /**
    * dialogContext must be non-null, because getUserInfoSupport is called on it right after super.
    */
   public IhvTabDialog(Window parent, IhvDialogContext dialogContext, boolean helpButton)
   {
      super(parent, dialogContext, helpButton);
      ihvDialogContext = dialogContext;
      if (ihvDialogContext.getUserInfoSupport() != null)
      {
         userActivityInfoListener = new UserActivityInfoListenerImpl(this);
         ihvDialogContext.getUserInfoSupport().addCBDataListener(userActivityInfoListener);
      }
      // Sets a placeholder title that callers can replace with setTitle.
      setTitle("IhvTabDialog");
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.renvaza.common.components.TabDialog#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
    */
   public void release(ReleaseContext rc)
   {
      // The listener is removed only if the constructor registered one. The support object is
      // final in the context, so removal targets the same object.
      if (ihvDialogContext != null && ihvDialogContext.getUserInfoSupport() != null && userActivityInfoListener != null)
      {
         ihvDialogContext.getUserInfoSupport().removeCBDataListener(userActivityInfoListener);
      }
      // The base release runs after the listener is detached.
      super.release(rc);
   }

}
