package com.renvaza.ihivision.components;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;

/**
 * 
 * Panel adding getTranslation() and an IhvDialogContext.
 * 
 */
public abstract class IHVPanel extends HPanel 
{
	/**
	 * creates a new IHVPanel with a new IhvDialogContext
	 */
	public IHVPanel() 
	{
		// Each panel built this way gets its own fresh dialog context, not shared with any other
		// panel.
		super(new IhvDialogContext());
	}
	
	/**
	 * creates a new IHVPanel with the given dialog context
	 */
	public IHVPanel(IhvDialogContext context)
	{
		super(context);
	}
   
	public String getTranslation(String key)
	{
		return getDialogContext().getTranslator().getTranslation(key);
	}

	/**
    * @return Returns the dialogContext.
    */
   @Override
   public IhvDialogContext getDialogContext() 
   {
      // The cast holds as long as the context stays the IhvDialogContext passed in by these
      // constructors.
      return (IhvDialogContext)super.getDialogContext();
   }
}
