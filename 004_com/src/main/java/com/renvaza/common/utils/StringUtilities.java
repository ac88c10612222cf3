package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Static helpers for quoting, splitting and escaping strings. The StringBuffer variants change the
 * buffer passed in and return that same buffer.
 */
public final class StringUtilities
{
  /**
   * Not instantiable.
   */
  private StringUtilities( )
  {}

  // quote methods

  public static StringBuffer quote( StringBuffer sb )
  {
    // Adds only a missing quote at each end, so a b" becomes "a b", and an already quoted buffer
    // is unchanged. The buffer needs at least one character, because charAt(0) is read without a
    // length check.
    if( sb == null )
      return sb;
    if( sb.charAt( 0 ) != '"' )
      sb.insert( 0, '"' );
    if( sb.charAt( sb.length() - 1 ) != '"' )
      sb.append( '"' );
    return sb;
  }

  public static String getQuotedString( String str )
  {
    // Null stays null, and a string with quotes at both ends is returned as it is.
    if( str != null && str.length() == 0 )
      return "\"\"";
    if( str != null && ! isQuoted( str ) )
      str = quote( new StringBuffer( str ) ).toString();
    return str;
  }

  public static StringBuffer quoteBackslashed( StringBuffer sb )
  {
    // Example: a b"\ becomes \"a b\". Any run of backslashes and quotes at either end is removed
    // before the escaped quotes are added, so repeated calls do not stack them.
    if( sb == null )
      return sb;
    // eliminate the backslashes and quotes which could be attached
    while( sb.charAt( 0 ) == '\\' || sb.charAt( 0 ) == '"' )
      sb.deleteCharAt( 0 );
    int i = sb.length() - 1;
    while( sb.charAt( i ) == '\\' || sb.charAt( i ) == '"' )
    {
      sb.deleteCharAt( i );
      i = sb.length() - 1;
    }
    // Both are inserted at index 0, so the backslash goes in last to end up first.
    sb.insert( 0, '"' );
    sb.insert( 0, '\\' );
    sb.append( '\\' );
    sb.append( '"' );
    return sb;
  }

  public static StringBuffer quoteIfHasBlanks( StringBuffer sb )
  {
    if( sb == null )
      return sb;
    // Only the blank character counts; tabs and other whitespace do not trigger quoting.
    if( sb.indexOf( " " ) >= 0 )
      quote( sb );
    return sb;
  }

  public static String getQuotedStringIfHasBlanks( String str )
  {
    // Skips strings quoted at both ends. A string quoted at one end only gets just the missing
    // quote.
    if( str != null && str.indexOf( ' ' ) >= 0 && ! isQuoted( str ) )
      str = quoteIfHasBlanks( new StringBuffer( str ) ).toString();
    return str;
  }

  public static StringBuffer quoteBackslashedIfHasBlanks( StringBuffer sb )
  {
    if( sb == null )
      return sb;
    if( sb.indexOf( " " ) >= 0 )
      quoteBackslashed( sb );
    return sb;
  }

  public static StringBuffer quoteBackslashedIfHasBlanks( String str )
  {
    return quoteBackslashedIfHasBlanks( new StringBuffer( str ) );
  }

  // unquote methods

  public static StringBuffer unquote( StringBuffer sb )
  {
    if( sb == null )
      return sb;
    // Each length check guards the next charAt: a lone quote becomes empty after the first
    // deletion, and the second check then sees length 0. At most one quote is removed at each end.
    if( sb.length() > 0 && sb.charAt( 0 ) == '"' )
      sb.deleteCharAt( 0 );
    if( sb.length() > 0 && sb.charAt( sb.length() - 1 ) == '"' )
      sb.deleteCharAt( sb.length() - 1 );
    return sb;
  }

  public static String getUnquotedString( String str )
  {
    // isUnquoted is false when either end has a quote, so a string with only a leading quote is
    // unquoted as well.
    if( str != null && ! isUnquoted( str ) )
      str = unquote( new StringBuffer( str ) ).toString();
    return str;
  }

  // quote and double quotes

  public static StringBuffer quoteAndDoubleQuotes( String str, String quote )
  {
    // Example with quote ': it's becomes 'it''s'. Every occurrence is doubled first, then the
    // whole string is enclosed.
    StringBuffer sb = new StringBuffer( str );
    int idxStart = 0;
    while( true )
    {
      int idx = sb.indexOf( quote, idxStart );
      if( idx < 0 )
        break;
      sb.insert( idx, quote );
      // Skips both the inserted copy and the original, so the same occurrence is not found again.
      // This step counts on a one-character quote.
      idxStart = idx + 2;
    }
    // the enclosing quotes
    sb.insert( 0, quote );
    sb.append( quote );
    return sb;
  }

  public static String getQuotedStringAndDoubleQuotes( String str, String quote )
  {
    return quoteAndDoubleQuotes( str, quote ).toString();
  }

  // is methods

  public static boolean isQuoted( CharSequence str )
  {
    return isQuoted( str, '"' );
  }

  public static boolean isQuoted( CharSequence str, char quoteChar )
  {
    // Needs two distinct end characters, so a single quote character alone counts as not quoted.
    if( str.length() > 1 )
      return str.charAt( 0 ) == quoteChar && str.charAt( str.length() - 1 ) == quoteChar;
    return false;
  }

  public static boolean isUnquoted( CharSequence str )
  {
    return isUnquoted( str, '"' );
  }

  public static boolean isUnquoted( CharSequence str, char quoteChar )
  {
    // Empty counts as unquoted. A string with the quote at only one end is neither quoted nor
    // unquoted.
    if( str.length() > 0 )
      return str.charAt( 0 ) != quoteChar && str.charAt( str.length() - 1 ) != quoteChar;
    return true;
  }

  // replaceToken

  public static StringBuffer replaceToken( StringBuffer sb, String token, String replacement )
  {
    if( sb == null )
      return sb;
    // Only the first occurrence is replaced.
    int idx = sb.indexOf( token );
    if( idx >= 0 )
      sb.replace( idx, idx + token.length(), replacement );
    return sb;
  }

  public static StringBuffer replaceToken( String str, String token, String replacement )
  {
    return replaceToken( new StringBuffer( str ), token, replacement );
  }

  // splitBlanksKeepQuoted

  public static String[] splitBlanksKeepQuoted( String str )
  {
    List<String> par = splitBlanks2ListKeepQuoted( str );
    return par.toArray( new String[ par.size() ] );
  }

  /**
   * Splits at runs of blanks. Text between double quotes stays one element, keeping its blanks and
   * losing the quotes. Example: a "b c" d gives [a, b c, d]. Null or empty input gives an empty
   * list.
   */
  public static List<String> splitBlanks2ListKeepQuoted( String str )
  {
    // array contains the splitted elements
    List<String> parameters = new ArrayList<String>();
    if( str != null )
    {
      // only for concatening the actual element
      StringBuffer element = new StringBuffer();
      // states, what has to be handled
      final char STATE_BLANK = ' ';
      final char STATE_QUOTE = '"';
      char state = STATE_BLANK;
      int idx = 0;
      while( idx < str.length() )
      {
        char currentChar = str.charAt( idx );
        // An opening quote switches to quote state and is dropped. In quote state the closing
        // quote, not a blank, ends the element.
        if( currentChar == STATE_QUOTE && state != STATE_QUOTE )
        {
          state = STATE_QUOTE;
          idx++;
          continue;
        }
        // The last character is never appended here, so the else branch can close the final
        // element even without a trailing blank or quote.
        if( currentChar != state && ! ( idx == str.length() - 1 ) )
        {
          element.append( currentChar );
          idx++;
          continue;
        }
        else
        {
          // The last character is kept unless it is the closing quote.
          if( currentChar != STATE_QUOTE && idx == str.length() - 1 )
          {
            element.append( currentChar );
          }
          state = STATE_BLANK;
        }
        // trim drops a blank appended as the last character, so "a " gives [a]. A leading blank
        // closes an empty first element.
        parameters.add( element.toString().trim() );
        element = new StringBuffer();
        idx++;
        // eat further blanks
        while( idx < str.length() && str.charAt( idx ) == STATE_BLANK )
          idx++;
      }
    }
    return parameters;
  }

  public static StringBuffer concatQuoteThoseWithBlanks( String[] arrStr )
  {
    return concatQuoteThoseWithBlanks( arrStr, -1, -1 );
  }

  public static StringBuffer concatQuoteThoseWithBlanks( String[] arrStr, int fromIdx, int toIdx )
  {
    StringBuffer sb = new StringBuffer();
    // Negative bounds mean the first and the last element. toIdx is inclusive, and indices past
    // the end are cut off by the loop condition.
    int nFromIdx = fromIdx < 0 ? 0 : fromIdx;
    int nToIdx = toIdx < 0 ? arrStr.length - 1 : toIdx;
    for( int i = nFromIdx; i < arrStr.length && i <= nToIdx; i++ )
    {
      if( sb.length() > 0 )
        sb.append( ' ' );
      sb.append( getQuotedStringIfHasBlanks( arrStr[ i ] ) );
    }
    return sb;
  }

  public static StringBuffer concatQuoteBackslashedThoseWithBlanks( String[] arrStr )
  {
    return concatQuoteBackslashedThoseWithBlanks( arrStr, -1, -1 );
  }

  public static StringBuffer concatQuoteBackslashedThoseWithBlanks( String[] arrStr, int fromIdx, int toIdx )
  {
    StringBuffer sb = new StringBuffer();
    // Same bounds as concatQuoteThoseWithBlanks, but elements with blanks get \"...\" quoting.
    int nFromIdx = fromIdx < 0 ? 0 : fromIdx;
    int nToIdx = toIdx < 0 ? arrStr.length - 1 : toIdx;
    for( int i = nFromIdx; i < arrStr.length && i <= nToIdx; i++ )
    {
      if( sb.length() > 0 )
        sb.append( ' ' );
      sb.append( quoteBackslashedIfHasBlanks( arrStr[ i ] ) );
    }
    return sb;
  }

  public static int numberOfChars( String str, char t )
  {
    int num = 0;
    for( int i = 0; i < str.length(); i++ )
    {
      if( str.charAt( i ) == t )
        num++;
    }
    return num;
  }

  /**
   * @param strings
   * @return the concatenation of all elements in strings. Each element is separated with a newline sign
   */
  public static String toSeparatedString( Collection<String> strings )
  {
    return toSeparatedString( strings, "\n" );
  }

  public static String toSeparatedString( Collection<String> strings, final CharSequence separator )
  {
    StringBuilder result = new StringBuilder();
    int i = 0;
    for( String string : strings )
    {
      result.append( string );
      // The separator goes only between elements, counted against size(). An empty collection
      // gives "".
      if( i < strings.size() - 1 )
      {
        result.append( separator );
      }
      i++;
    }
    return result.toString();
  }

  /**
   * Creates a HTML-String and works on \n like linebreaks.
   * 
   * @param values
   * @return html string
   */
  public static String toHtmlString( String... values )
  {
    return StringUtilities.toHtmlString( Arrays.asList( values ) );
  }

  /**
   * Creates a HTML-String and works on \n like linebreaks. An empty entry becomes a horizontal rule, an entry starting
   * with '!' is shown bold.
   * 
   * @param strings
   * @return html string
   */
  public static String toHtmlString( Collection<String> strings )
  {
    // Example: ["!Title", "", "a<b"] gives <html><b>Title</b><br><hr>a&lt;b</html>.
    StringBuilder result = new StringBuilder();
    result.append( "<html>" );
    int i = 0;
    for( String string : strings )
    {
      if( string.length() == 0 )
      {
        result.append( "<hr>" );
      }
      else
      {
        if( string.startsWith( "!" ) )
        {
          result.append( "<b>" );
          result.append( htmlise( string.substring( 1 ) ) );
          result.append( "</b>" );
        }
        else
        {
          result.append( htmlise( string ) );
        }
        // No <br> follows the last entry, and an empty entry emits only <hr>.
        if( i < strings.size() - 1 )
        {
          result.append( "<br>" );
        }
      }
      i++;
    }
    result.append( "</html>" );
    return result.toString();
  }

  public static String xmlise( String str )
  {
    // & must be escaped first; otherwise the & of the entities added below would turn into
    // &amp;lt; and so on. The patterns are regular expressions, but none of these characters is
    // special there.
    String xmlisedStr = str.replaceAll( "&", "&amp;" ); //$NON-NLS-1$
    xmlisedStr = xmlisedStr.replaceAll( "<", "&lt;" ); //$NON-NLS-1$
    xmlisedStr = xmlisedStr.replaceAll( ">", "&gt;" ); //$NON-NLS-1$
    xmlisedStr = xmlisedStr.replaceAll( "'", "&apos;" ); //$NON-NLS-1$
    xmlisedStr = xmlisedStr.replaceAll( "\"", "&quot;" ); //$NON-NLS-1$
    return xmlisedStr;
  }

  public static String htmlise( String str )
  {
    String htmlisedStr = xmlise( str );
    // Swaps the XML-only &apos; entity for the numeric reference &#39;.
    htmlisedStr = htmlisedStr.replaceAll( "&apos;", "&#39;" ); //$NON-NLS-1$
    // Runs after escaping, so the inserted <br> tags keep their angle brackets.
    htmlisedStr = htmlisedStr.replaceAll( "\n", "<br>" ); //$NON-NLS-1$
    return htmlisedStr;
  }

  /**
   * Will convert a string containing OID separated by '.' to a MAC Address separated by ':'
   * 
   * @param oidStr
   *          the OID separated by '.'
   * @return the MAC Address seperated by ':'
   */
  public static String oidStrToMacAddrStr( String oidStr )
  {
    // Example: 0.128.99.1.2.255 gives 00:80:63:01:02:ff. Each token must be a decimal int, or
    // NumberFormatException is thrown. Empty tokens from repeated dots are skipped by
    // StringTokenizer.
    StringBuilder macAddrStr = new StringBuilder();
    StringTokenizer stk = new StringTokenizer( oidStr, "." );
    int idx = 0;
    while( stk.hasMoreTokens() )
    {
      String tk = stk.nextToken();

      if( macAddrStr.length() != 0 )
        macAddrStr.append( ":" );

      String hexStr = Integer.toHexString( new Integer( tk ) );
      // Pads single hex digits only; values above 255 give more than two digits.
      if( hexStr.length() == 1 )
        macAddrStr.append( "0" );
      macAddrStr.append( hexStr );
      idx++;
    }
    return macAddrStr.toString();
  }

  /**
   * Removes all xml-like tags from text. Does work recursively...
   * 
   * @param text
   * @return text without xml-like tag information in it
   */
  public static String removeTags( String text )
  {
    String ret = text;
    while( true )
    {
      // The character class holds letters, slash and comma (commas are literal there), so tags
      // with digits, blanks or attributes, such as <h1>, are kept. Repeating until nothing changes
      // removes nested leftovers: <<b>b> becomes <b> and then "".
      String tmp = ret.replaceAll( "<[/,a-z,A-Z]*>", "" );
      if( tmp.equals( ret ) )
      {
        break;
      }
      else
      {
        ret = tmp;
      }
    }
    return ret;
  }

  /**
   * Removes like tab or newline control codes from a string
   * 
   * @param text
   * @return text without control codes
   */
  public static String removeControlCodes( String text )
  {
    // Only \n and \t are replaced, each by one blank, so the length is unchanged. \r and other
    // control characters stay.
    String ret = text.replace( '\n', ' ' );
    ret = ret.replace( '\t', ' ' );
    return ret;
  }

  /**
   * Will return a String containing spaces. The String has the size of the length argument and only consists of spaces. Will be helpful to indent
   * text in For example user interfaces
   * 
   * @param length
   *          the number of spaces
   * @return String containing spaces
   */
  public static String getIndentationString( int length )
  {
    StringBuilder retStr = new StringBuilder();

    // A zero or negative length gives "".
    for( int i = 0; i < length; i++ )
    {
      retStr.append( ' ' );
    }

    return retStr.toString();
  }

  /**
   * Removes all entries which appear more than once in the given list.<br>
   * Note: every occurrence of such an entry is dropped; the given list itself is not modified.
   * 
   * @param list
   *          which holds multiple entries
   * @return a list holding only the entries that occur exactly once (the given list if it is empty)
   */
  public static List<String> eliminateAllMultipleEntries( List<String> list )
  {
    Objects.requireNonNull( list, "null argument not allowed" );
    if( list.isEmpty() )
    {
      // The given list itself is returned when it is empty, not a copy.
      return list;
    }

    List<String> toReturn = new ArrayList<String>();

    // check for multiples
    List<Integer> multipleEntries = new ArrayList<Integer>();
    boolean multipleThere = false;
    // Keeps the order of first appearance and uses equals. Example: [a, b, a, c] gives [b, c].
    // Runtime is quadratic in the list size.
    for( int i = 0; i < list.size(); i++ )
    {
      if( multipleEntries.contains( new Integer( i ) ) )
      {
        // was already tested positive
        continue;
      }
      // search for multiples for the i-th index
      multipleThere = false;
      // Only later indices are compared; every later copy is marked so the outer loop skips it.
      for( int k = i + 1; k < list.size(); k++ )
      {
        if( list.get( i ).equals( list.get( k ) ) )
        {
          // Multiple entry found at: list[i] = list[k]
          multipleThere = true;
          // add the k-th index to the list of variables which
          // need to be eliminated
          multipleEntries.add( new Integer( k ) );
        }
      }
      if( multipleThere == false )
      {
        toReturn.add( list.get( i ) );
      }
    }
    return toReturn;
  }
}
