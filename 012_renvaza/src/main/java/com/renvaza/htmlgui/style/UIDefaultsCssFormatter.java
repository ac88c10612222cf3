/*
 * Turns UIDefaults entries into CSS text, grouping the properties of each selector into one rule
 * block.
 */
package com.renvaza.htmlgui.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIDefaultsCssFormatter {

    public String toCss( UIDefaults uiDefaults ) {
        Map<String,List<String>> defaults = new HashMap<String, List<String>>();

        List<String> values;
        for ( String key : uiDefaults.getKeys() ) {
            // Splits at the last dot, so table.banner.width gives selector table.banner and the
            // declaration "width: 100%; ".
            int keyEndIdx = key.lastIndexOf( "." );
            String htmlElement = key.substring( 0, keyEndIdx );
            String style = key.substring( keyEndIdx + 1 );
            String value = uiDefaults.getProperty( key );
            values = defaults.get( htmlElement );
            if ( values == null ) {
                values = new ArrayList<String>();
                defaults.put( htmlElement, values );
            }
            values.add( style +": " + value + "; " );
        }

        StringBuilder sb = new StringBuilder();

        // Rule order follows HashMap iteration and is not fixed; within a rule, declarations keep
        // the order in which getKeys returned them.
        for ( String htmlElement : defaults.keySet() ) {
            sb.append( htmlElement ).append( " {\n" );
            for ( String value : defaults.get( htmlElement ) ) {
                sb.append( "   " ).append( value ).append( "\n" );
            }
            sb.append( "}\n\n" );
        }
        return sb.toString();
    }

    /**
     * Prints the CSS for the built-in defaults to standard output.
     */
    public static void main(String args[]) {
        System.out.println( new UIDefaultsCssFormatter().toCss( UIDefaults.instance() ) );
    }
}
