package com.renvaza.network.mib;

/**
 * Token kinds of the MIB grammar, shared by {@link MIBDefParser} and
 * {@link MIBDefParserTokenManager}. Kinds 6 to 90 are the literals of
 * MIBDefParserTokenManager.jjstrLiteralImages; the constants below name the others.
 */
public interface MIBDefParserConstants {

  /** End of input. */
  int EOF = 0;
  /** "--" up to the end of the line; skipped. */
  int COMMENT = 5;
  /** Decimal digits. */
  int NUMBER = 91;
  /** Hex digits that start with a letter; also an identifier. */
  int HEX_IDENTIFIER = 92;
  /** Hex digits that start with a digit. */
  int HEX_NUMBER = 93;
  /** A letter, then letters, digits, '-', '_' or '/'. */
  int IDENTIFIER = 94;
  /** Text between double quotes, quotes included. */
  int QUOTED_STRING = 95;

  /** The only lexical state. */
  int DEFAULT = 0;

  /** Token kinds as the parser's error messages show them. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<COMMENT>",
    "\"::=\"",
    "\";\"",
    "\"IMPLIED\"",
    "\"MODULE\"",
    "\"MIN-ACCESS\"",
    "\"AUGMENTS\"",
    "\".\"",
    "\"'\"",
    "\"(\"",
    "\")\"",
    "\"..\"",
    "\"|\"",
    "\"MAX-ACCESS\"",
    "\"SUPPORTS\"",
    "\"VARIATION\"",
    "\"INCLUDES\"",
    "\"CREATION-REQUIRES\"",
    "\"not-implemented\"",
    "\"PRODUCT-RELEASE\"",
    "\"AGENT-CAPABILITIES\"",
    "\"WRITE-SYNTAX\"",
    "\"BITS\"",
    "\"MODULE-IDENTITY\"",
    "\"OBJECT-IDENTITY\"",
    "\"TEXTUAL-CONVENTION\"",
    "\"DISPLAY-HINT\"",
    "\"LAST-UPDATED\"",
    "\"ORGANIZATION\"",
    "\"CONTACT-INFO\"",
    "\"REVISION\"",
    "\"GROUP\"",
    "\"SEQUENCE\"",
    "\"OF\"",
    "\"STATUS\"",
    "\"mandatory\"",
    "\"current\"",
    "\"optional\"",
    "\"obsolete\"",
    "\"deprecated\"",
    "\"write-only\"",
    "\"read-only\"",
    "\"read-write\"",
    "\"read-create\"",
    "\"accessible-for-notify\"",
    "\"not-accessible\"",
    "\"ACCESS\"",
    "\"INDEX\"",
    "\"UNITS\"",
    "\"SIZE\"",
    "\"OCTET\"",
    "\"SYNTAX\"",
    "\"STRING\"",
    "\"FROM\"",
    "\"EXPORTS\"",
    "\"IMPORTS\"",
    "\"OBJECT-TYPE\"",
    "\"OBJECT-GROUP\"",
    "\"OBJECT\"",
    "\"DESCRIPTION\"",
    "\"REFERENCE\"",
    "\"ENTERPRISE\"",
    "\"IDENTIFIER\"",
    "\"Integer32\"",
    "\"INTEGER\"",
    "\"DEFVAL\"",
    "\"TIMEOUT\"",
    "\"BEGIN\"",
    "\"END\"",
    "\"NOTIFICATION-GROUP\"",
    "\"NOTIFICATIONS\"",
    "\"NOTIFICATION-TYPE\"",
    "\"MODULE-COMPLIANCE\"",
    "\"MANDATORY-GROUPS\"",
    "\"OBJECTS\"",
    "\"DEFINITIONS\"",
    "\"TRAP-TYPE\"",
    "\"VARIABLES\"",
    "\"H\"",
    "\"h\"",
    "\"B\"",
    "\"b\"",
    "\"-\"",
    "\"{\"",
    "\"}\"",
    "\",\"",
    "<NUMBER>",
    "<HEX_IDENTIFIER>",
    "<HEX_NUMBER>",
    "<IDENTIFIER>",
    "<QUOTED_STRING>",
  };
}
