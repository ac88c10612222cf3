/*
 * A preferences panel without controls: OK always succeeds, and its only other behaviour is
 * returning the help tag passed to its constructor.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.components.IHVPanel;

public class DialogPrefsDummy extends IHVPanel
{
    String helpTag = "";
    
    public DialogPrefsDummy(String helpTag, IhvDialogContext context) 
    {
        super(context);
        this.helpTag = helpTag;
    }

    @Override
    public boolean messageOK(boolean showError)
    {
        return true;
    }
    
    @Override
    public String getHelpTag() 
    {
        return helpTag;
    }
}
