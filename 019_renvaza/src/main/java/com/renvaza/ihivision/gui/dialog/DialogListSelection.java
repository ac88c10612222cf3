/*
 * Base panel for list selection dialogs; it holds one table editor that fills the panel's centre
 * with its buttons hidden.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;

import java.awt.BorderLayout;

public abstract class DialogListSelection extends IHVPanel {
    
    protected IhvDialogTableEditor editor;
        
    public DialogListSelection(IhvDialogContext context)
    {
        super(context);
        setLayout(new BorderLayout());
    }
    
    
    protected void setTableEditor(IhvDialogTableEditor editor)
    {
        this.editor = editor;
        // The BorderLayout centre gives the editor all of the panel's space.
        add("Center", editor);
        editor.showButtons(false);
    }
    
   
}
