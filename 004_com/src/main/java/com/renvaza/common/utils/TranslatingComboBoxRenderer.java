/*
 * Shows each combo box entry as the base renderer does, then swaps its text for the translation of
 * the value's toString; null values keep the base text.
 */
package com.renvaza.common.utils;

import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class TranslatingComboBoxRenderer extends BasicComboBoxRenderer
{
  /**
   * Must be non-null before any non-null value is rendered.
   */
  private TranslationProvider translator;
  
  public TranslatingComboBoxRenderer( TranslationProvider tp ) 
  {
    super();
    this.translator = tp;
  }

  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
  {
    Component c = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    // no selection: keep the text set by the base renderer
    if( value != null )
    {
      String valueStr = value.toString();
      
      // The base renderer returns itself, so setting text here changes the returned component c.
      setText(translator.getTranslation( valueStr ));
    }
    
    return c;
  }
  
  
}
