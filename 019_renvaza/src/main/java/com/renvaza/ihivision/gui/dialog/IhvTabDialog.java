/*
 * A tab dialog that adds a UserActivityInfoListenerImpl to its context's user activity support,
 * when there is one, and removes it in release before the base class releases.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.TabDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Window;

public class IhvTabDialog extends TabDialog {
  private final IhvDialogContext ihvDialogContext;
  private UserActivityInfoListener userActivityInfoListener;

  public IhvTabDialog(Window parent, final IhvDialogContext context, boolean modal) {
  	super(parent, context, modal);
  	
    ihvDialogContext = context;
    
    if (ihvDialogContext.getUserInfoSupport() != null) {
    	userActivityInfoListener = new UserActivityInfoListenerImpl(this);
      
      ihvDialogContext.getUserInfoSupport().addCBDataListener(userActivityInfoListener);
    }
    // Sets a fixed literal title; a caller that wants another title has to set it after
    // construction.
    setTitle("IhvTabDialog");
  }
  
  public void release(ReleaseContext context) {
    if (ihvDialogContext != null && ihvDialogContext.getUserInfoSupport() != null && userActivityInfoListener != null) {
      ihvDialogContext.getUserInfoSupport().removeCBDataListener(userActivityInfoListener);
    }
    
    super.release(context);
  }
}
