/*
 * Builds an OkCancelDialog around a FilterPanel for the given TableFilter, titled with the caption
 * and owned by the Frame that contains the parent component.
 */
package com.renvaza.common.utils.tablefilter;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.DialogContext;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Dialog to set filter.
 * 
 */
public class FilterDialog {
    public static OkCancelDialog createFilterDialog(final JComponent parentComponent, 
                                                    final DialogContext context, 
                                                    String caption, 
                                                    TableFilter filter) {
        FilterPanel panel = new FilterPanel(filter, context);
        // getAncestorOfClass returns null when the component is not inside a Frame, and that null
        // is then passed on as the owner.
        Frame ancestorOfClass = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parentComponent);
        OkCancelDialog dialog = new OkCancelDialog(ancestorOfClass, panel, context, true);
        dialog.setTitle(caption);
        dialog.getContentPane().setLayout(new BorderLayout());
        
        return dialog;
    }
    

}
