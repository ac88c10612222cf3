package com.renvaza.common.utils;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public abstract class UIDefaultsHelper
{
  
  /** this key is used to receive the font size of the application */
  public static final String UIDEFAULT_TEXTAREA_FONTSIZE = "TextArea.font";
  /**
   * -1 until setDefaultFontSize first runs; after that it holds the TextArea font size seen on
   * that first call.
   */
  public static int ORIGINAL_FONTSIZE = -1;
  
  /**
   * A main Method to print all defaults of the UIManager
   * @param args optional first argument: only keys containing this text are printed
   */
  public static void main( String[] args )
  {
    String need = null;
    if( args.length > 0 )
    {
      need = args[0];
    }
    
    UIDefaults defaults = UIManager.getDefaults();
    Enumeration<Object> en = defaults.keys();
    while( en.hasMoreElements() )
    {
      Object key = en.nextElement();
      Object value = defaults.get(key);
      // Substring match, case-sensitive.
      if( need != null && key.toString().indexOf( need ) < 0 )
      {
        continue;
      }
      
      System.out.println( key + " = " + value );
    }
  }




  /**
   * Sets the FontSize of all UIDefault Fonts, scaled by the ratio of the new size to the current text area font size
   * 
   * @param newFontSize the new text area font size
   */
  public static void setDefaultFontSize( final int newFontSize )
  {
    // TextArea.font must hold a Font. The factor is taken against the current size, not
    // ORIGINAL_FONTSIZE: going from 12 to 15 gives 1.25, so an 11-point font becomes round(13.75)
    // = 14.
    int actFontType;
    Font actFont = (Font) UIManager.get( UIDEFAULT_TEXTAREA_FONTSIZE );
    actFontType = actFont.getSize();
    // remember the font size found on the first call
    if( ORIGINAL_FONTSIZE < 0 )
    {
      ORIGINAL_FONTSIZE = actFontType;
    }
    
    if( actFontType != newFontSize )
    {
      double factor = ( (double) newFontSize ) / ( (double) actFontType );
      UIDefaults defaults = UIManager.getDefaults();
      // New fonts are collected first and written afterwards, so the defaults are not changed
      // while their keys are enumerated.
      Hashtable<Object, Object> htFonts = new Hashtable< Object, Object >();
      // search all keys in the UIDefaults for Fonts
      Enumeration<Object> en = defaults.keys();
      while( en.hasMoreElements() )
      {
        Object key = en.nextElement();
        Object value = defaults.get( key );
        
        if( value instanceof Font )
        {
          Font f = (Font) value;
          // multiply the factor to the new point type
          int val = (int) Math.round( ( factor * f.getSize() ) );
          
          // create a new font out of the old by using the new point size
          Font newFont = new Font( f.getName(), f.getStyle(), val );
          htFonts.put( key, newFont );
        }
      }
      
      // set the new fonts in the UIDefaults
      for( Enumeration<Object> en2 = htFonts.keys(); en2.hasMoreElements(); )
      {
        Object key = en2.nextElement();
        defaults.put( key, htFonts.get( key ) );
      }
    }
  }

}
