/*
 * Builds HTML tooltip text for displayed items from a name, an optional value, a status and a map
 * of extra attributes. The public multi-argument buildToolTip overloads all delegate to one
 * private builder, which collects ToolTipLine name/value pairs in a fixed order and hands the list
 * to buildToolTip(Vector) for rendering as a two-column HTML table under a bold header. Labels and
 * values go through the shared Translator while rendering, and separator lines become horizontal
 * rules. prettyPrint is a separate helper that breaks long text at spaces.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.LabelUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class provides tool to build tooltips
 *
 */
public class ToolTipHelper {

   /**
    * Shared translator used for labels, status, media types and every rendered name and value.
    */
   private static Translator TRANSLATOR = Translator.instance();


   /**
    * Contain a name/value pair for a tool tip line
    */
   public static class ToolTipLine {

      //-----------------------------------------------------------------------
      //  VARIABLES
      //-----------------------------------------------------------------------

      public String name;
      /**
       * name is a label key or the "<separator>" marker; value is the text shown next to it.
       */
      public String value;

      //-----------------------------------------------------------------------
      //  CONSTRUCTORS
      //-----------------------------------------------------------------------

      public ToolTipLine( String name, String value ) {
         // This constructor turns the key into a translatable label through LabelUtils; use the
         // three-argument form when the name must stay exactly as given.
         this.name = LabelUtils.getTranslatableLabel( name );
         this.value = value;
      }

      /**
       * The boolean is not read; it only selects this overload, which stores name unchanged, as
       * separator markers and attribute keys need.
       */
      public ToolTipLine( String name, String value, boolean rawData ) {
         this.name = name;
         this.value = value;
      }


      //-----------------------------------------------------------------------
      //  SERVICES
      //-----------------------------------------------------------------------

      public boolean isSeparator() {
         // Exact match on the stored name, which is why separator lines are built with the
         // raw-name constructor.
         return name.equals( "<separator>" );
      }


   } // ToolTipLine


   //======================================================================
   //  BUILD TOOLTIPS WITH VARIANTS
   //======================================================================

   private static String buildToolTip( String name, String value, String status, String statusReason, boolean attributeCountOverflow, boolean translateValue, double linkSpeed, String mediaType1, String mediaType2, Map attributes ) {
      // Line order here is the display order: name, optional value, speed, media type, sorted
      // attributes, a separator, then status and reason.
      Vector tipLines = new Vector();

      tipLines.add( new ToolTipLine( "NAME", name ) );


      if( ( value != null ) && ( value.length() > 0 ) ) {
         String valName = ( translateValue ) ? "CONNECTION_STATE" : "VALUE";
         tipLines.add( new ToolTipLine( valName, (translateValue) ? TRANSLATOR.getTranslation(value) : value ) );
      }

      // Speed is shown only when positive; for example 100.0 becomes the text "100.0".
      if( linkSpeed > 0.0 )
         tipLines.add( new ToolTipLine( "SPEED", "" + linkSpeed ) );

      String mediaType = buildMediaTypeToolTip( mediaType1, mediaType2 );
      if( mediaType != null )
         tipLines.add( new ToolTipLine( "PSM_MEDIA_TYPE", mediaType ) );

      try {
         if( attributes != null ) {

            // Attributes are re-keyed by their translated names in a TreeMap, so they appear
            // sorted by translated key; two keys that translate to the same text keep only the
            // later entry.
            Map translatedAttributes = new TreeMap();
            Iterator it = attributes.entrySet().iterator();
            while( it.hasNext() ) {
               Map.Entry entry = (Map.Entry)it.next();

               translatedAttributes.put( TRANSLATOR.getTranslation( (String)entry.getKey() ), entry.getValue() );

            }

            it = translatedAttributes.entrySet().iterator();
            while( it.hasNext() ) {
               Map.Entry entry = (Map.Entry)it.next();
               // Strips the first <digits> tag after sorting, so such a tag can set the order
               // without being shown: "<1>Port" sorts before "<2>Mode" and displays as "Port".
               String key = ( (String)entry.getKey() ).replaceFirst( "<[0-9]*>", "" );
               tipLines.add( new ToolTipLine( key, (String)entry.getValue(), true ) );
            }
         }
      }
      catch( Exception e ) {
         // A failure here, such as a non-String key or value, is only printed; lines already added
         // are kept and the tooltip is still built.
         System.err.println( "ToolTipHelper.buildToolTip: " + e );
      }

      // Group diag and status
      if( !( ( ToolTipLine )tipLines.lastElement() ).isSeparator() ) {
         tipLines.add( new ToolTipLine( "<separator>", "", true ) );
      }

      tipLines.add( new ToolTipLine( "STATUS", TRANSLATOR.getTranslation( status ) ) );
      // The reason line appears only when attributeCountOverflow is set.
      if( attributeCountOverflow )
         tipLines.add( new ToolTipLine( "STATUS_REASON_SHORT", statusReason ) );

      return buildToolTip( tipLines );
   }

   public static String buildToolTip( String name, String value, String status, String statusReason, boolean attributeCountOverflow, double linkSpeed, Map attributes ) {
      // The value is shown untranslated under the VALUE label, without media types.
      return buildToolTip( name, value, status, statusReason, attributeCountOverflow, false, linkSpeed, null, null, attributes );
   }

   public static String buildToolTip( String name, String status, String statusReason, boolean attributeCountOverflow, double linkSpeed, Map attributes ) {
      // No value line, since the private builder skips a null value.
      return buildToolTip( name, null, status, statusReason, attributeCountOverflow, linkSpeed, attributes );
   }


   public static String buildToolTip( String name, String value, String status, String statusReason, boolean attributeCountOverflow, double linkSpeed, String mediaType1, String mediaType2, Map attributes ) {
      return buildToolTip( name, value, status, statusReason, attributeCountOverflow, false, linkSpeed, mediaType1, mediaType2, attributes );
   }

   //---------------------------------------------------------------------------
   // Build a tooltip
   //---------------------------------------------------------------------------
   public static String buildToolTip( Vector<ToolTipLine> lines ) {
      // Returns null for an empty list; otherwise the first line's value becomes the bold header,
      // so lines.get(0) must be the name line.
      if(lines.isEmpty()) return null;
      StringBuffer tp = new StringBuffer();
      String name = TRANSLATOR.getTranslation( lines.get(0).value );
      // Begin the tooltip
      tp.append("<html>");
      // Set appropriate table properties
      tp.append( "<table border=\"0\" cellpadding=\"1\" cellspacing=\"0\">" );

      tp.append( "<tr style=\"text-align: center; vertical-align: top;\"><b>" ).append( StringUtilities.htmlise( name ) ).append( "</b></tr>" );

      // With only the header line, no rule or inner table is emitted.
      if(lines.size() > 1) {
         // Set the border
         tp.append("<hr>");
         tp.append( "<table>" );

         // Starts true so separators before the first data row produce no rule.
         boolean lastLineIsSeparator = true;
         for( int i = 1; i < lines.size(); ++i ) {
            if( lines.get(i).isSeparator() ) {
               if( !lastLineIsSeparator ) {
                  tp.append( "<tr><td colspan=2><hr></td></tr>");
               }
               continue;
            }
            else
               lastLineIsSeparator = false;

            // Names and values are translated again here, which also covers lines built by other
            // callers of this public method.
            String param = TRANSLATOR.getTranslation( lines.get(i).name );
            String value = TRANSLATOR.getTranslation( lines.get(i).value );
            tp.append( toHtmlTableRow( new String[] { param, value } ) );
         }
         tp.append( "</table>" );
      }
      // Finish the tooltip
      tp.append("</table></html>");
      return tp.toString();
   }
   /**
    * Pretty print a string by adding a carriage return at the first space found
    * after each block of maxCharacterCount characters.
    * 
    * @param string the string to format
    * @param maxCharacterCount the least count of characters per line.
    * @return the formatted string
    */
   public static String prettyPrint( String string, int maxCharacterCount ){
      // Each pass copies maxCharacterCount characters, then keeps copying up to the next space,
      // which is written as a newline, and resumes from that space. Example with max 4: "abcdef
      // ghi" copies "abcd", then "ef", then a newline. Text with no further space is copied to the
      // end; an empty string gives an empty result.
      StringBuffer tp = new StringBuffer();
      int start = 0;
      int stringLen  = string.length();
      while( start < string.length() ){
         int end = start+maxCharacterCount;
         if( end > stringLen ) end = stringLen;
         

         tp.append( string.substring( start, end ) );
         start += maxCharacterCount;
         if( start >= stringLen ) break;
         
         for( int i=start; i < stringLen; ++i ){
            char c = string.charAt( i );
            if( c==' ' ){
               tp.append( '\n' );
               break;
            }
            else {
               tp.append( c );
               start++;
            }
         }
         
      }
      return tp.toString();
   }

   //-----------------------------------------------------------------------
   // Create an html table row
   //-----------------------------------------------------------------------
   private static String toHtmlTableRow(String[] cells) {

      StringBuffer strBuf = new StringBuffer();
      // The first cell becomes a bold label ending in a colon; any further cells become plain
      // value cells.
      if (cells.length > 0){
         String name = cells[0];
         StringBuffer attrBuf = new StringBuffer();
         // A "<devicespecial>" marker is removed and makes the label span both columns, left
         // aligned in blue; other labels are right aligned.
         if (name.contains("<devicespecial>"))
         {
            name = name.replaceFirst("<devicespecial>", "");
            attrBuf.append(" colspan=2 ");
            attrBuf.append(" style=\"text-align: left; color: blue\" ");
         }
         else
         {
            attrBuf.append(" style=\"text-align: right;\" ");
         }
         //First line is the name

         strBuf.append("<tr valign=\"top\">"); // row
         strBuf.append("<td ").append(attrBuf).append(">"); // cell
         strBuf.append("<b>");
         strBuf.append(StringUtilities.htmlise(name)).append(':');
         strBuf.append("</b></td>"); // cell
         //Other lines contain values
         for (int i=1; i<cells.length; i++)
            if( name.toLowerCase().equals("value") &&
                        ( (cells[i].contains("\n")) || (cells[i].contains("\r\n")) ) ) {
               // Multi-line values under a label reading "value" in any case are cut at the first
               // line break and marked with "...", so "up\ndown" shows as "up...".
               strBuf.append("<td>").append(StringUtilities.htmlise(cells[i].substring(0, cells[i].contains("\n") ? cells[i].indexOf("\n") : cells[i].indexOf("\r\n")))).append("...").append("</td>"); // cell
            }else {
               strBuf.append("<td>").append(StringUtilities.htmlise(cells[i])).append("</td>"); // cell
            }
         strBuf.append("</tr>"); // row
      }
      // An empty cell array yields a single hyphen rather than an empty string.
      if (strBuf.length() == 0)
         strBuf.append("-");  // insert single hyphen as placeholder.
      return strBuf.toString();
   }


   /**
    * Returns one translated media type when both are equal or only one is given, "A - B" when they
    * differ, and null when neither is set, so the caller omits the line.
    */
   private static String buildMediaTypeToolTip(String mediaType1, String mediaType2)
   {
      String mediaTypeToolTip = null;

      if (mediaType1 != null && mediaType2 != null)
      {
         if (mediaType1.equals(mediaType2))
            mediaTypeToolTip = TRANSLATOR.getTranslation(mediaType1);
         else
            mediaTypeToolTip = TRANSLATOR.getTranslation(mediaType1)+" - "+TRANSLATOR.getTranslation(mediaType2);
      }
      else
      {
         if (mediaType1  != null)
            mediaTypeToolTip = TRANSLATOR.getTranslation(mediaType1);
         else if (mediaType2 != null)
            mediaTypeToolTip = TRANSLATOR.getTranslation(mediaType2);
      }

      return mediaTypeToolTip;
   }
}
