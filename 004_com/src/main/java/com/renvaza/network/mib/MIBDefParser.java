/*
 * Parses MIB module text into MIBDefinition objects by recursive descent over a token stream.
 * parse() reads definition blocks until a kind-0 token; each block records its imports and hands
 * every named item to one builder method, chosen by the token after the item's name. Builders
 * create an entry such as ObjectType, ModuleIdentity or TrapType and fill it from required and
 * optional clauses in a fixed order. Most builders end with tree(), which passes the entry and its
 * parsed OID path to MIBUtils.addOidTree; textual conventions and trap types are added with
 * definition.addEntry instead. All methods share one token cursor: token is the last consumed
 * token, jj_ntk caches the kind of the next one, and each choice point that falls to its default
 * case writes jj_gen into its jj_la1 slot so that generateParseException can list what was
 * acceptable.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Implements MIBDefParserConstants, which supplies the tokenImage table used unqualified in
 * generateParseException, since the class has no other supertype.
 */
public class MIBDefParser implements MIBDefParserConstants {
  /**
   * Reads one or more definition blocks; one is always required because definitionBlock() runs
   * before the first lookahead check. The loop continues while the next token has kind 92 or 94,
   * the kinds identifier() accepts as a block name. Otherwise it requires a kind-0 token, so a
   * trailing token of any other kind raises ParseException. The MIBDefinition objects are returned
   * in input order.
   */
  final public Vector parse() throws ParseException {
        Vector v = new Vector();
    while (true) {
      v.add(definitionBlock());
      // jj_ntk holds the next token's kind once fetched and is reset to -1 by every consume, so
      // this idiom reads the stream at most once per token however many switches peek at it.
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 92:
      case 94:
        break;
      default:
        // Writing jj_gen here marks choice point 0 as tried at this position, so if the kind-0
        // consume fails, the error also lists the alternatives of this choice point.
        jj_la1[0] = jj_gen;
        jj_consume_token(0);
        return v;
      }
    }
  }

  /**
   * Parses a named block: the name, the fixed tokens 80, 6 and 72, an optional 59-7 pair, optional
   * imports, any number of item definitions and a closing 73. The MIBDefinition is created from
   * the name before anything else is read, and mibcontent() adds its entries into that same
   * object.
   */
  final public MIBDefinition definitionBlock() throws ParseException {
        String name;
        MIBDefinition definition;
    name = identifier();
        definition = new MIBDefinition( name);
    // The three fixed tokens must appear in this order; the first mismatch raises ParseException.
    jj_consume_token(80);
    jj_consume_token(6);
    jj_consume_token(72);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    // The 59-7 pair carries no value; when present it is consumed and dropped.
    case 59:
      jj_consume_token(59);
      jj_consume_token(7);
      break;
    default:
      jj_la1[1] = jj_gen;
    }
    // setImports is called only when kind 60 is next; otherwise the definition's imports are left
    // as the constructor set them.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 60:
          definition.setImports(imports());
          break;
    default:
      jj_la1[2] = jj_gen;
    }
    label_1:
    while (true) {
      // Item definitions continue while the next token could be an item name; anything else ends
      // the loop, and that token must then be the closing 73.
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 92:
      case 94:
        break;
      default:
        jj_la1[3] = jj_gen;
        break label_1;
      }
      mibcontent(definition);
    }
    jj_consume_token(73);
        return definition;
  }

  /**
   * Accepts either of two token kinds, 92 or 94, and returns the raw image. Every name in the
   * grammar passes through here, so widening the set of name kinds means changing this switch and
   * each lookahead elsewhere that lists 92 and 94.
   */
  final public String identifier() throws ParseException {
        String id;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 92:
      jj_consume_token(92);
        id = this.token.image;
      break;
    case 94:
      jj_consume_token(94);
        id = this.token.image;
      break;
    default:
      jj_la1[4] = jj_gen;
      // Unless a token of kind -1 is next, this consume throws the ParseException built by
      // generateParseException, listing the alternatives recorded in jj_la1 for the current
      // jj_gen; the throw below is reached only if the consume returns.
      jj_consume_token(-1);
      throw new ParseException();
    }
        return id;
  }

  /**
   * Builds a map from each imported item name to the module it comes from. Groups repeat: items up
   * to a kind-58 token, then the module identifier. For A B 58 M C 58 N the map is {A=M, B=M,
   * C=N}. An item named under two modules keeps the later module, since Hashtable.put replaces the
   * earlier value, and the map keeps no order. The clause must end with kind 7.
   */
  final public Hashtable imports() throws ParseException {
        Vector all = new Vector();
        Hashtable importItems = new Hashtable();
        String moduleName;
    jj_consume_token(60);
    label_2:
    while (true) {
      // The outer set is the inner item set plus kind 58, so a group may hold no items: 58 M
      // consumes M but adds nothing to the map.
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 18:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
      case 59:
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 72:
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
      case 78:
      case 79:
      case 80:
      case 81:
      case 82:
      case 90:
      case 92:
      case 94:
        break;
      default:
        jj_la1[5] = jj_gen;
        break label_2;
      }
      label_3:
      while (true) {
        // Kind 58 is missing from this set and from all(), which is what stops item collection at
        // the module marker.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case 18:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 59:
        case 60:
        case 61:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        case 73:
        case 74:
        case 75:
        case 76:
        case 77:
        case 78:
        case 79:
        case 80:
        case 81:
        case 82:
        case 90:
        case 92:
        case 94:
          break;
        default:
          jj_la1[6] = jj_gen;
          break label_3;
        }
        // A kind-90 separator before an item is optional, so items may be written with or without
        // it, and a separator before the first item is accepted as well.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case 90:
          jj_consume_token(90);
          break;
        default:
          jj_la1[7] = jj_gen;
        }
                          all.add(all());
      }
      // Kind 58 ends the item run; the identifier after it is the source module for every item
      // gathered in this group.
      jj_consume_token(58);
      moduleName = identifier();
      // every collected item is imported from the module just named
      Enumeration items = all.elements();
      while (items.hasMoreElements()) {
        importItems.put(items.nextElement().toString(), moduleName);
      }
      // Emptying the buffer keeps one group's items from being mapped again to the next group's
      // module.
      all.removeAllElements();
    }
    jj_consume_token(7);
        return importItems;
  }

  /**
   * Returns the image of the next token when it is one of the listed keyword kinds, or delegates
   * to identifier() for kinds 92 and 94, which lets keyword spellings appear as imported names.
   * Each case must consume exactly the kind it tests, because the image is read from token after
   * the consume.
   */
  final public String all() throws ParseException {
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 18:
      jj_consume_token(18);
          return this.token.image;
    case 25:
      jj_consume_token(25);
          return this.token.image;
    case 26:
      jj_consume_token(26);
          return this.token.image;
    case 27:
      jj_consume_token(27);
          return this.token.image;
    case 28:
      jj_consume_token(28);
          return this.token.image;
    case 29:
      jj_consume_token(29);
          return this.token.image;
    case 30:
      jj_consume_token(30);
          return this.token.image;
    case 31:
      jj_consume_token(31);
          return this.token.image;
    case 32:
      jj_consume_token(32);
          return this.token.image;
    case 33:
      jj_consume_token(33);
          return this.token.image;
    case 34:
      jj_consume_token(34);
          return this.token.image;
    case 35:
      jj_consume_token(35);
          return this.token.image;
    case 36:
      jj_consume_token(36);
          return this.token.image;
    case 37:
      jj_consume_token(37);
          return this.token.image;
    case 38:
      jj_consume_token(38);
          return this.token.image;
    case 39:
      jj_consume_token(39);
          return this.token.image;
    case 40:
      jj_consume_token(40);
          return this.token.image;
    case 41:
      jj_consume_token(41);
          return this.token.image;
    case 42:
      jj_consume_token(42);
          return this.token.image;
    case 43:
      jj_consume_token(43);
          return this.token.image;
    case 44:
      jj_consume_token(44);
          return this.token.image;
    case 45:
      jj_consume_token(45);
          return this.token.image;
    case 46:
      jj_consume_token(46);
          return this.token.image;
    case 47:
      jj_consume_token(47);
          return this.token.image;
    case 48:
      jj_consume_token(48);
          return this.token.image;
    case 49:
      jj_consume_token(49);
          return this.token.image;
    case 50:
      jj_consume_token(50);
          return this.token.image;
    case 51:
      jj_consume_token(51);
          return this.token.image;
    case 52:
      jj_consume_token(52);
          return this.token.image;
    case 53:
      jj_consume_token(53);
          return this.token.image;
    case 54:
      jj_consume_token(54);
          return this.token.image;
    case 55:
      jj_consume_token(55);
          return this.token.image;
    case 56:
      jj_consume_token(56);
          return this.token.image;
    case 57:
      jj_consume_token(57);
          return this.token.image;
    case 59:
      jj_consume_token(59);
          return this.token.image;
    case 60:
      jj_consume_token(60);
          return this.token.image;
    case 61:
      jj_consume_token(61);
          return this.token.image;
    case 62:
      jj_consume_token(62);
          return this.token.image;
    case 63:
      jj_consume_token(63);
          return this.token.image;
    case 64:
      jj_consume_token(64);
          return this.token.image;
    case 65:
      jj_consume_token(65);
          return this.token.image;
    case 66:
      jj_consume_token(66);
          return this.token.image;
    case 67:
      jj_consume_token(67);
          return this.token.image;
    case 68:
      jj_consume_token(68);
          return this.token.image;
    case 69:
      jj_consume_token(69);
          return this.token.image;
    case 70:
      jj_consume_token(70);
          return this.token.image;
    case 71:
      jj_consume_token(71);
          return this.token.image;
    case 72:
      jj_consume_token(72);
          return this.token.image;
    case 73:
      jj_consume_token(73);
          return this.token.image;
    case 74:
      jj_consume_token(74);
          return this.token.image;
    case 75:
      jj_consume_token(75);
          return this.token.image;
    case 76:
      jj_consume_token(76);
          return this.token.image;
    case 77:
      jj_consume_token(77);
          return this.token.image;
    case 78:
      jj_consume_token(78);
          return this.token.image;
    case 79:
      jj_consume_token(79);
          return this.token.image;
    case 80:
      jj_consume_token(80);
          return this.token.image;
    case 81:
      jj_consume_token(81);
          return this.token.image;
    case 82:
      jj_consume_token(82);
          return this.token.image;
    case 92:
    case 94:
      return identifier();
    default:
      jj_la1[8] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Parses one index element: an optional kind-8 token sets implied, then a name. For 8 x the
   * element is (x, true); for x alone it is (x, false).
   */
  final public ObjectType.IndexElement indexType() throws ParseException {
        boolean implied = false;
        String ident;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 8:
      jj_consume_token(8);
                  implied = true;
      break;
    default:
      jj_la1[9] = jj_gen;
    }
    ident = identifier();
        return new ObjectType.IndexElement(ident, implied);
  }

  /**
   * Reads the item name, then picks the builder from the kind of the token after it. The name is
   * passed as this.token.image, which still refers to the identifier just consumed, because the
   * jj_ntk() lookahead fetches the next token without moving token. Each builder consumes the
   * deciding token itself, so this switch only peeks.
   */
  final public void mibcontent(MIBDefinition definition) throws ParseException {
    identifier();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 6:
      variableTypeDefinition(definition, this.token.image);
      break;
    case 25:
      agentCapabilities(definition, this.token.image);
      break;
    case 28:
      moduleIdentity(definition, this.token.image);
      break;
    case 29:
      objectIdentity(definition, this.token.image);
      break;
    case 61:
      objectType(definition, this.token.image);
      break;
    case 62:
      objectGroup(definition, this.token.image);
      break;
    case 63:
      objectIdentifier(definition, this.token.image);
      break;
    case 74:
      notificationGroup(definition, this.token.image);
      break;
    case 76:
      notificationType(definition, this.token.image);
      break;
    case 77:
      moduleCompliance(definition, this.token.image);
      break;
    case 81:
      trapType(definition, this.token.image);
      break;
    default:
      jj_la1[10] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * After kind 6, a kind-30 token selects the full convention form and any kind that can start
   * variablenType() selects the bare type form. This case list has to match the first tokens
   * variablenType() accepts, or a valid type start would be rejected before it gets there.
   */
  final public void variableTypeDefinition(MIBDefinition definition, String objectIdentifier) throws ParseException {
    jj_consume_token(6);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 27:
    case 37:
    case 55:
    case 63:
    case 68:
    case 69:
    case 71:
    case 92:
    case 94:
      variablenDefinition(definition, objectIdentifier);
      break;
    case 30:
      textualConvention(definition, objectIdentifier);
      break;
    default:
      jj_la1[11] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Builds a TextualConvention for a bare type assignment. It is registered with addEntry before
   * the type is parsed, so if variablenType() then fails, the definition already holds the entry
   * without a syntax. An IllegalArgumentException from addEntry becomes a ParseException carrying
   * its toString text.
   */
  final public void variablenDefinition(MIBDefinition definition, String textualConventionName) throws ParseException {
        TextualConvention textualConvention = new TextualConvention(definition, textualConventionName);
        try {
			definition.addEntry(textualConvention);
		} catch (IllegalArgumentException e) {
			throw new ParseException (e.toString());
		}
        Syntax syntax = null;
        
    syntax = variablenType();
                textualConvention.setSyntax(syntax);
  }

  /**
   * Registers the convention first, as variablenDefinition does, then reads clauses in a fixed
   * order: 30, optional display hint, status, description, optional reference, 56 and the type.
   * Status and description are required, and each setter runs as soon as its clause is parsed.
   */
  final public void textualConvention(MIBDefinition definition, String textualConventionName) throws ParseException {
        TextualConvention textualConvention = new TextualConvention(definition, textualConventionName);
        try {
			definition.addEntry(textualConvention);
		} catch (IllegalArgumentException e) {
			throw new ParseException (e.toString());
		}
        Syntax syntax = null;
        Attribute.StatusType status = null;
        String description = null;
        String reference = null;
        
    jj_consume_token(30);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 31:
      textualConvention.setDisplayHint(displayHint());
      break;
    default:
      jj_la1[12] = jj_gen;
    }
    status = status();
                textualConvention.setStatusType(status);
    description = description();
                textualConvention.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                        textualConvention.setReference(reference);
      break;
    default:
      jj_la1[13] = jj_gen;
    }
    jj_consume_token(56);
    syntax = variablenType();
                textualConvention.setSyntax(syntax);
  }

  /**
   * Maps the token after 39 to a StatusType: 40 MANDATORY, 41 CURRENT, 42 OPTIONAL, 43 OBSOLETE,
   * 44 DEPRECATED. The UNSET start value is not returned, because each other kind ends in the
   * default case's exception.
   */
  final public Attribute.StatusType status() throws ParseException {
        Attribute.StatusType status = Attribute.StatusType.UNSET;
    jj_consume_token(39);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 40:
      jj_consume_token(40);
        status = Attribute.StatusType.MANDATORY;
      break;
    case 41:
      jj_consume_token(41);
        status = Attribute.StatusType.CURRENT;
      break;
    case 42:
      jj_consume_token(42);
        status = Attribute.StatusType.OPTIONAL;
      break;
    case 43:
      jj_consume_token(43);
         status = Attribute.StatusType.OBSOLETE;
      break;
    case 44:
      jj_consume_token(44);
         status = Attribute.StatusType.DEPRECATED;
      break;
    default:
      jj_la1[14] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        return status;
  }

  final public String displayHint() throws ParseException {
    jj_consume_token(31);
        return stringLiteralWithoutApostrophe();
  }

  /**
   * Reads, in order, 25, 24 and the product release string, status, description, optional
   * reference, zero or more modules, then 6 and the OID tree. No addEntry call is made here; the
   * entry and the definition are passed together to tree().
   */
  final public void agentCapabilities(MIBDefinition definition, String objectIdentifier) throws ParseException {
        AgentCapabilities agentCapabilities = new AgentCapabilities(definition, objectIdentifier);
        Attribute.StatusType status;
        String description = null;
        String reference = null;
    jj_consume_token(25);
    jj_consume_token(24);
        agentCapabilities.setProductRelease(stringLiteralWithoutApostrophe());
    status = status();
                    agentCapabilities.setStatusType(status);
    description = description();
                    agentCapabilities.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                    agentCapabilities.setReference(reference);
      break;
    default:
      jj_la1[15] = jj_gen;
    }
    agentCapabilities.setModuleList(modulePart());
    jj_consume_token(6);
    tree(definition, agentCapabilities);
  }

  /**
   * Collects modules while the next token is kind 19; when there are none the result is an empty
   * list, not null.
   */
  final public List<AgentCapabilities.Module> modulePart() throws ParseException {
        List<AgentCapabilities.Module> moduleList = new ArrayList<AgentCapabilities.Module>();
    label_4:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 19:
                moduleList.add(agentCapabilityModule());
        break;
      default:
        jj_la1[16] = jj_gen;
        break label_4;
      }
    }
        return moduleList;
  }

  /**
   * Parses 19, the module name, 21, a group list between 88 and 89, then variations while the next
   * token is kind 20. The group list must hold at least one name.
   */
  final public AgentCapabilities.Module agentCapabilityModule() throws ParseException {
        AgentCapabilities.Module module = new AgentCapabilities.Module();
    jj_consume_token(19);
    module.setName(identifier());
    jj_consume_token(21);
    jj_consume_token(88);
    module.setGroupList(groups());
    jj_consume_token(89);
    label_5:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 20:
        module.addVariation(variation());
        break;
      default:
        jj_la1[17] = jj_gen;
        break label_5;
      }
    }
        return module;
  }

  /**
   * One or more names separated by kind-90 tokens. Here the separator is required, so two names in
   * a row end the list after the first and the caller's 89 consume then fails.
   */
  final public List<String> groups() throws ParseException {
        List<String> groupList = new ArrayList<String>();
    groupList.add(identifier());
    label_6:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        jj_consume_token(90);
        groupList.add(identifier());
        break;
      default:
        jj_la1[18] = jj_gen;
        break label_6;
      }
    }
        return groupList;
  }

  /**
   * Parses 20 and a name, then optional clauses in a fixed order: 56 with a syntax, write syntax,
   * access, creation list and default value, and finally a required description. Values are set on
   * the Variation for the name, creation list, default value and description.
   */
  final public AgentCapabilities.Variation variation() throws ParseException {
        AgentCapabilities.Variation variation = new AgentCapabilities.Variation();
        String description = null;
    jj_consume_token(20);
    variation.setName(identifier());
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 56:
      jj_consume_token(56);
      variablenType();
      break;
    default:
      jj_la1[19] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 26:
      writeSyntax();
      break;
    default:
      jj_la1[20] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 51:
      accessPart();
      break;
    default:
      jj_la1[21] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 22:
      variation.setCreationList(creationPart());
      break;
    default:
      jj_la1[22] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 70:
      variation.setDefValue(defValPart());
      break;
    default:
      jj_la1[23] = jj_gen;
    }
    description = description();
                variation.setDescription(description);
        return variation;
  }

  /**
   * Accepts 51 followed by one of 23 or 45 through 49; the chosen token is consumed and nothing is
   * returned.
   */
  final public void accessPart() throws ParseException {
    jj_consume_token(51);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 23:
      jj_consume_token(23);
      break;
    case 45:
      jj_consume_token(45);
      break;
    case 46:
      jj_consume_token(46);
      break;
    case 47:
      jj_consume_token(47);
      break;
    case 48:
      jj_consume_token(48);
      break;
    case 49:
      jj_consume_token(49);
      break;
    default:
      jj_la1[24] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Wraps cells() between 88 and 89, so the returned list holds at least one name.
   */
  final public List<String> creationPart() throws ParseException {
        List<String> cellList;
    jj_consume_token(22);
    jj_consume_token(88);
        cellList = cells();
    jj_consume_token(89);
        return cellList;
  }

  /**
   * Names separated by required kind-90 tokens, in input order.
   */
  final public List<String> cells() throws ParseException {
        List<String> celllist = new ArrayList<String>();
    celllist.add(cell());
    label_7:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        jj_consume_token(90);
        celllist.add(cell());
        break;
      default:
        jj_la1[25] = jj_gen;
        break label_7;
      }
    }
        return celllist;
  }

  final public String cell() throws ParseException {
        String cell;
        cell = identifier();
        return cell;
  }

  /**
   * Reads 28, then the last-updated, organization and contact strings in that fixed order, then
   * any number of description and revision pairs, then 6 and the OID tree.
   */
  final public void moduleIdentity(MIBDefinition definition, String objectIdentifier) throws ParseException {
        ModuleIdentity moduleIdentity = new ModuleIdentity(definition, objectIdentifier);
        String lastUpdated;
        String organization;
        String contact;
        String description;
        String revision = null;
    jj_consume_token(28);
    lastUpdated = lastUpdated();
            moduleIdentity.setLastUpdated(lastUpdated);
    organization = organization();
            moduleIdentity.setOrganization(organization);
    contact = contact_info();
            moduleIdentity.setContactInfo(contact);
    label_8:
    while (true) {
      // Each pass starts at a kind-64 description, and a kind-35 revision after it is optional.
      // For 64 a 35 r 64 b the pairs added are (a, r) and (b, null).
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 64:
        break;
      default:
        jj_la1[26] = jj_gen;
        break label_8;
      }
        description = description();
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 35:
        revision = revision();
        break;
      default:
        jj_la1[27] = jj_gen;
      }
          moduleIdentity.addDescription(description,revision);
          // Resetting revision keeps one pair's revision from being attached to a later
          // description that has none of its own.
          revision = null;
    }
    jj_consume_token(6);
    tree(definition, moduleIdentity);
  }

  /**
   * Reads 29, the required status and description, an optional reference, then 6 and the OID tree.
   */
  final public void objectIdentity(MIBDefinition definition, String objectIdentifier) throws ParseException {
        ObjectIdentity objectIdentity = new ObjectIdentity(definition, objectIdentifier);
                Attribute.StatusType status;
                String description = null;
                String reference = null;
    jj_consume_token(29);
    status = status();
                objectIdentity.setStatusType(status);
    description = description();
                objectIdentity.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                objectIdentity.setReference(reference);
      break;
    default:
      jj_la1[28] = jj_gen;
    }
    jj_consume_token(6);
    tree(definition, objectIdentity);
  }

  /**
   * Same head as objectIdentity() but starting at 77, followed by modules while the next token is
   * kind 9, then 6 and the tree.
   */
  final public void moduleCompliance(MIBDefinition definition, String objectIdentifier) throws ParseException {
        ModuleCompliance moduleCompliance = new ModuleCompliance(definition, objectIdentifier);
                Attribute.StatusType status;
                String description = null;
                String reference = null;
    jj_consume_token(77);
    status = status();
                moduleCompliance.setStatusType(status);
    description = description();
                moduleCompliance.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                moduleCompliance.setReference(reference);
      break;
    default:
      jj_la1[29] = jj_gen;
    }
    label_9:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 9:
        break;
      default:
        jj_la1[30] = jj_gen;
        break label_9;
      }
      moduleCompliance.addModule(module());
    }
    jj_consume_token(6);
    tree(definition, moduleCompliance);
  }

  /**
   * After 9 the name is optional and read only if an identifier kind follows, so a Module may have
   * no name. A mandatory list follows if kind 78 is next, then compliance entries while the next
   * kind is 36, 63 or 64.
   */
  final public Module module() throws ParseException {
        Module module = new Module();
    jj_consume_token(9);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 92:
    case 94:
      module.setName(identifier());
      break;
    default:
      jj_la1[31] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 78:
      module.setMandatoryPartList(mandatoryPart());
      break;
    default:
      jj_la1[32] = jj_gen;
    }
    label_10:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 36:
      case 63:
      case 64:
        break;
      default:
        jj_la1[33] = jj_gen;
        break label_10;
      }
      module.addCompliance(compliance());
    }
         return module;
  }

  /**
   * Reads 78 and 88, one or more names separated by 90, and 89, returning the names in input
   * order.
   */
  final public Vector mandatoryPart() throws ParseException {
        Vector mandatoryPart = new Vector();
    jj_consume_token(78);
    jj_consume_token(88);
    mandatoryPart.add(identifier());
    label_11:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[34] = jj_gen;
        break label_11;
      }
      jj_consume_token(90);
      mandatoryPart.add(identifier());
    }
    jj_consume_token(89);
        return mandatoryPart;
  }

  /**
   * Kind 36 or 64 opens a ComplianceGroup. Kind 63 is parsed through object(), which returns
   * nothing, so that Compliance is returned with no group set.
   */
  final public Compliance compliance() throws ParseException {
        Compliance compliance = new Compliance();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 36:
    case 64:
      compliance.setComplianceGroup(complianceGroup());
      break;
    case 63:
      object();
      break;
    default:
      jj_la1[35] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        return compliance;
  }

  /**
   * Sets exactly one field: the group name for 36 or the description for 64. Because module()
   * loops, 36 G 64 d yields two Compliance objects, the first with group G and the second with
   * description d.
   */
  final public ComplianceGroup complianceGroup() throws ParseException {
        ComplianceGroup complianceGroup = new ComplianceGroup();
        String group = null;
        String description = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 36:
      group = group();
        complianceGroup.setGroup(group);
      break;
    case 64:
      description = description();
        complianceGroup.setDescription(description);
      break;
    default:
      jj_la1[36] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        return complianceGroup;
  }

  /**
   * Reads 63 and a name, then optional 56 with a syntax, optional write syntax, optional
   * min-access and a required description; nothing is returned.
   */
  final public void object() throws ParseException {
    jj_consume_token(63);
    identifier();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 56:
      jj_consume_token(56);
      variablenType();
      break;
    default:
      jj_la1[37] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 26:
      writeSyntax();
      break;
    default:
      jj_la1[38] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 10:
      minAccess();
      break;
    default:
      jj_la1[39] = jj_gen;
    }
    description();
  }

  /**
   * Consumes 26 and returns the Syntax of the type that follows.
   */
  final public Syntax writeSyntax() throws ParseException {
    jj_consume_token(26);
        return variablenType();
  }

  /**
   * Accepts 10 followed by one of 46 to 50, a set that differs from accessPart()'s 23 and 45 to
   * 49.
   */
  final public void minAccess() throws ParseException {
    jj_consume_token(10);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 46:
      jj_consume_token(46);
      break;
    case 47:
      jj_consume_token(47);
      break;
    case 48:
      jj_consume_token(48);
      break;
    case 49:
      jj_consume_token(49);
      break;
    case 50:
      jj_consume_token(50);
      break;
    default:
      jj_la1[40] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * This and the following small readers (organization, contact_info, reference, description,
   * revision, unitsPart) each consume their own keyword kind and return the next string literal
   * with its first and last characters removed.
   */
  final public String lastUpdated() throws ParseException {
    jj_consume_token(32);
        return stringLiteralWithoutApostrophe();
  }

  final public String organization() throws ParseException {
    jj_consume_token(33);
        return stringLiteralWithoutApostrophe();
  }

  final public String contact_info() throws ParseException {
    jj_consume_token(34);
        return stringLiteralWithoutApostrophe();
  }

  /**
   * Consumes 36 and returns the following name unchanged.
   */
  final public String group() throws ParseException {
    jj_consume_token(36);
        return identifier();
  }

  final public String reference() throws ParseException {
    jj_consume_token(65);
        return stringLiteralWithoutApostrophe();
  }

  final public String description() throws ParseException {
    jj_consume_token(64);
        return stringLiteralWithoutApostrophe();
  }

  final public String revision() throws ParseException {
    jj_consume_token(35);
        return stringLiteralWithoutApostrophe();
  }

  /**
   * Builds an ObjectType from 61, 56 and a required syntax, then optional units, optional access,
   * required status, optional description, optional reference, optional augments or index,
   * optional default value, and finally 6 and the OID tree. Description is optional here, unlike
   * in the other builders. The order is fixed: a reference written before the description is taken
   * as the reference, and the description after it then fails at the 6 consume.
   */
  final public void objectType(MIBDefinition definition, String objectIdentifier) throws ParseException {
        ObjectType objectType = new ObjectType(definition, objectIdentifier);
                Syntax syntax = null;
                String units = null;
                Attribute.StatusType status;
                String description = null;
                String reference = null;
                String augments = null;
                Vector index = null;
                Object defValue = null;
    jj_consume_token(61);
    jj_consume_token(56);
        syntax = variablenType();
        objectType.setSyntax(syntax);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 53:
      units = unitsPart();
                    objectType.setUnits(units);
      break;
    default:
      jj_la1[41] = jj_gen;
    }
    // Kinds 18 and 51 introduce access with different value sets: after 18 the kinds 46 to 50 are
    // accepted, after 51 only 45, 46, 47 and 50. For example 51 then 48 raises ParseException,
    // while 18 then 48 sets READ_CREATE.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 18:
    case 51:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 18:
        jj_consume_token(18);
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case 46:
          jj_consume_token(46);
                    objectType.setAccess(MibAttribute.Access.READ_ONLY);
          break;
        case 47:
          jj_consume_token(47);
                    objectType.setAccess(MibAttribute.Access.READ_WRITE);
          break;
        case 48:
          jj_consume_token(48);
                    objectType.setAccess(MibAttribute.Access.READ_CREATE);
          break;
        case 49:
          jj_consume_token(49);
                    objectType.setAccess(MibAttribute.Access.ACCESSIBLE_FOR_NOTIFY);
          break;
        case 50:
          jj_consume_token(50);
                    objectType.setAccess(MibAttribute.Access.NOT_ACCESSIBLE);
          break;
        default:
          jj_la1[43] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
        break;
      case 51:
        jj_consume_token(51);
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case 45:
          jj_consume_token(45);
                    objectType.setAccess(MibAttribute.Access.WRITE_ONLY);
          break;
        case 46:
          jj_consume_token(46);
                    objectType.setAccess(MibAttribute.Access.READ_ONLY);
          break;
        case 47:
          jj_consume_token(47);
                    objectType.setAccess(MibAttribute.Access.READ_WRITE);
          break;
        case 50:
          jj_consume_token(50);
                    objectType.setAccess(MibAttribute.Access.NOT_ACCESSIBLE);
          break;
        default:
          jj_la1[42] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
        break;
      default:
        jj_la1[44] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[45] = jj_gen;
    }
    // Status is required; when the access clause is absent, the token after the units or syntax
    // must be 39.
    status = status();
                objectType.setStatusType(status);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 64:
      description = description();
                objectType.setDescription(description);
      break;
    default:
      jj_la1[46] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                objectType.setReference(reference);
      break;
    default:
      jj_la1[47] = jj_gen;
    }
    // Augments and index are alternatives and at most one is read, so an augments clause followed
    // by an index clause fails at the later 6 consume.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 11:
    case 52:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 11:
        augments = augments();
                        objectType.setAugments(augments);
        break;
      case 52:
        jj_consume_token(52);
        jj_consume_token(88);
        index = indexTypes();
                    objectType.setIndexList(index);
        jj_consume_token(89);
        break;
      default:
        jj_la1[48] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[49] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 70:
      defValue = defValPart();
                objectType.setDefValue(defValue);
      break;
    default:
      jj_la1[50] = jj_gen;
    }
    jj_consume_token(6);
    tree(definition, objectType);
  }

  /**
   * Reads 11, a name in 88 and 89, and returns that name.
   */
  final public String augments() throws ParseException {
        String augmentsVar;
    jj_consume_token(11);
    jj_consume_token(88);
    augmentsVar = identifier();
    jj_consume_token(89);
        return augmentsVar;
  }

  /**
   * Reads 70 and 88, one value, and 89. The type of the returned Object depends on the first
   * token: OctetString for 13, Long for 87 or 91, String or ObjectName for a name, String for a
   * literal, and for a nested 88 an Oid, a List of names, or an empty Vector.
   */
  final public Object defValPart() throws ParseException {
        Object defVal = null;
    jj_consume_token(70);
    jj_consume_token(88);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 13:
    case 87:
    case 91:
    case 92:
    case 94:
    case 95:
      defVal = defValue();
      break;
    case 88:
      defVal = defValueEnumerationOrOid();
      break;
    default:
      jj_la1[51] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(89);
        return defVal;
  }

  /**
   * Inside the inner braces a number kind starts an Oid and a name kind starts a name list. Empty
   * braces leave rtc null, and a new empty Vector is returned instead, so this method does not
   * return null.
   */
  final public Object defValueEnumerationOrOid() throws ParseException {
        Object rtc = null;
    jj_consume_token(88);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 87:
    case 91:
    case 92:
    case 94:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 87:
      case 91:
        rtc = oid();
        break;
      case 92:
      case 94:
        rtc = bitsValue();
        break;
      default:
        jj_la1[52] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[53] = jj_gen;
    }
    jj_consume_token(89);
        if (rtc != null) {
            return rtc;
        } else {
            return new Vector();
        }
  }

  /**
   * One or more names separated by required 90 tokens, in input order.
   */
  final public List bitsValue() throws ParseException {
        List bitsList = new Vector();
    bitsList.add(identifier());
    label_12:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[54] = jj_gen;
        break label_12;
      }
      jj_consume_token(90);
      bitsList.add(identifier());
    }
        return bitsList;
  }

  /**
   * Reads numbers with no separator between them, continuing while the next kind can start
   * decimal(), and appends each to one OidBuffer. For 1 3 6 1 the buffer receives 1, 3, 6 and 1 in
   * that order before getOid() builds the result. At least one number is required.
   */
  final public Oid oid() throws ParseException {
        long  oidValue;
        OidBuffer oidBuffer = null;
    oidValue = decimal();
                oidBuffer = new OidBuffer();
                oidBuffer.add(oidValue);
    label_13:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 87:
      case 91:
        break;
      default:
        jj_la1[55] = jj_gen;
        break label_13;
      }
      oidValue = decimal();
                                oidBuffer.add(oidValue);
    }
                return oidBuffer.getOid();
  }

  final public Object defValue() throws ParseException {
        Object defValue = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 13:
      defValue = unsignedBinaryOrHex();
      break;
    case 87:
    case 91:
      // decimal() returns a long, which is boxed to Long when stored in the Object result.
      defValue = decimal();
      break;
    case 92:
    case 94:
      defValue = objectName();
      break;
    case 95:
      defValue = stringLiteralWithoutApostrophe();
      break;
    default:
      jj_la1[56] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        return defValue;
  }

  /**
   * Removes the first and last character of the kind-95 token image; an image of 7 characters
   * yields the 5 between them.
   */
  final public String stringLiteralWithoutApostrophe() throws ParseException {
    jj_consume_token(95);
        return this.token.image.substring(1, this.token.image.length()-1);
  }

  /**
   * Returns a plain String for a single name, or an ObjectName when a kind-12 token and a second
   * name follow. The arguments go in reverse reading order: for a 12 b the call is new
   * ObjectName(b, a).
   */
  final public Object objectName() throws ParseException {
    String identifier;
    String value = null;
        identifier = identifier();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 12:
      jj_consume_token(12);
      value = identifier();
      break;
    default:
      jj_la1[57] = jj_gen;
    }
                        if (value != null) {
                            return new ObjectName(value, identifier);
                        } else {
                            return identifier;
                        }
  }

  /**
   * Reads optional digits between two kind-13 tokens, then a suffix kind: 83 or 84 select base 16,
   * 85 or 86 base 2. The digit text and the base go unconverted into the OctetString. The kind-91
   * token and both hex kinds are accepted whatever the suffix turns out to be.
   */
  final public OctetString unsignedBinaryOrHex() throws ParseException {
        String number = "";
        int base = 0;
    jj_consume_token(13);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 91:
    case 92:
    case 93:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 91:
        jj_consume_token(91);
                                        number = this.token.image;
        break;
      case 92:
      case 93:
        hexLiteral();
                                        // The return value of hexLiteral() is not kept;
                                        // token.image after the call holds the same text.
                                        number = this.token.image;
        break;
      default:
        jj_la1[58] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[59] = jj_gen;
    }
    jj_consume_token(13);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 83:
    case 84:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 83:
        jj_consume_token(83);
        break;
      case 84:
        jj_consume_token(84);
        break;
      default:
        jj_la1[60] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
                                    base = 16;
      break;
    case 85:
    case 86:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 85:
        jj_consume_token(85);
        break;
      case 86:
        jj_consume_token(86);
        break;
      default:
        jj_la1[61] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
                                                base = 2;
      break;
    default:
      jj_la1[62] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
                return new OctetString(number, base);
  }

  /**
   * Returns the image of a kind-92 or kind-93 token; kind 92 is also one of identifier()'s kinds.
   */
  final public String hexLiteral() throws ParseException {
        String id;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 92:
      jj_consume_token(92);
        id = this.token.image;
      break;
    case 93:
      jj_consume_token(93);
        id = this.token.image;
      break;
    default:
      jj_la1[63] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        return id;
  }

  final public String unitsPart() throws ParseException {
    jj_consume_token(53);
        return stringLiteralWithoutApostrophe();
  }

  /**
   * Reads 62, an optional object list introduced by 79, the required status and description, an
   * optional reference, then 6 and the OID tree. The List of names from objectsPart() is stored as
   * returned.
   */
  final public void objectGroup(MIBDefinition definition, String objectIdentifier) throws ParseException {
        ObjectGroup objectGroup = new ObjectGroup(definition, objectIdentifier);
                    List objectList = null;
                    Attribute.StatusType status;
                    String description = null;
                    String reference = null;
    jj_consume_token(62);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 79:
        objectList = objectsPart();
                        objectGroup.setObjectList(objectList);
      break;
    default:
      jj_la1[64] = jj_gen;
    }
    status = status();
                    objectGroup.setStatusType(status);
    description = description();
                    objectGroup.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                    objectGroup.setReference(reference);
      break;
    default:
      jj_la1[65] = jj_gen;
    }
    jj_consume_token(6);
    tree(definition, objectGroup);
  }

  /**
   * Same shape as objectGroup() but starting at 74, and here the list clause is required:
   * notificationsPart() must find kind 75 next.
   */
  final public void notificationGroup(MIBDefinition definition, String objectIdentifier) throws ParseException {
        NotificationGroup notificationGroup = new NotificationGroup(definition, objectIdentifier);
                    Attribute.StatusType status;
                    String description = null;
                    String reference = null;
    jj_consume_token(74);
        notificationGroup.setNotificationList(notificationsPart());
    status = status();
                    notificationGroup.setStatusType(status);
    description = description();
                    notificationGroup.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                        notificationGroup.setReference(reference);
      break;
    default:
      jj_la1[66] = jj_gen;
    }
    jj_consume_token(6);
    tree(definition, notificationGroup);
  }

  /**
   * Reads 75 and 88, the names, and 89.
   */
  final public List notificationsPart() throws ParseException {
        List notificationList;
    jj_consume_token(75);
    jj_consume_token(88);
        notificationList = notifications();
    jj_consume_token(89);
        return notificationList;
  }

  /**
   * One or more names separated by required 90 tokens, in input order.
   */
  final public List notifications() throws ParseException {
        List list = new Vector();
    list.add(identifier());
    label_14:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[67] = jj_gen;
        break label_14;
      }
      jj_consume_token(90);
      list.add(identifier());
    }
        return list;
  }

  /**
   * Reads 76, an optional object list, status, description, optional reference, then 6 and the
   * tree; the same shape as objectGroup().
   */
  final public void notificationType(MIBDefinition definition, String objectIdentifier) throws ParseException {
        NotificationType notificationType = new NotificationType(definition, objectIdentifier);
                    List objectList = null;
                    Attribute.StatusType status;
                    String description = null;
                    String reference = null;
    jj_consume_token(76);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 79:
        objectList = objectsPart();
                      notificationType.setObjectList(objectList);
      break;
    default:
      jj_la1[68] = jj_gen;
    }
    status = status();
                    notificationType.setStatusType(status);
    description = description();
                    notificationType.setDescription(description);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
                    notificationType.setReference(reference);
      break;
    default:
      jj_la1[69] = jj_gen;
    }
    jj_consume_token(6);
    tree(definition, notificationType);
  }

  /**
   * Handles the 63 67 form, which has no clauses of its own and goes straight to 6 and the OID
   * tree.
   */
  final public void objectIdentifier(MIBDefinition definition, String objectIdentifier) throws ParseException {
        ObjectIdentifier objId = new ObjectIdentifier(definition, objectIdentifier);
    jj_consume_token(63);
    jj_consume_token(67);
    jj_consume_token(6);
    tree(definition, objId);
  }

  /**
   * Reads 81, 66 and the enterprise name, optional variable list, description and reference, then
   * 6 and a single number instead of a braced tree. The entry is added with addEntry only after
   * all clauses are read, so a parse failure before that leaves this TrapType unregistered.
   */
  final public void trapType(MIBDefinition definition, String objectIdentifier) throws ParseException {
        TrapType trapType = new TrapType(definition, objectIdentifier);
                List varList = null;
                String description = null;
                String reference = null;
                String enterpriseId = null;
    jj_consume_token(81);
    jj_consume_token(66);
    enterpriseId = identifier();
            trapType.setEnterprise(enterpriseId);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 82:
      varList = varPart();
            trapType.setVariableList(varList);
      break;
    default:
      jj_la1[70] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 64:
      description = description();
            trapType.setDescription(description);
      break;
    default:
      jj_la1[71] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 65:
      reference = reference();
            trapType.setReference(reference);
      break;
    default:
      jj_la1[72] = jj_gen;
    }
    jj_consume_token(6);
    intValue();
            // The sub-id is taken from the image of the last token intValue() consumed, not from
            // its return value; for a plain number 7 that image is 7.
            trapType.setSubId(Integer.parseInt(this.token.image));
            try {
				definition.addEntry(trapType);
			} catch (IllegalArgumentException e) {
				throw new ParseException(e.toString());
			}
  }

  /**
   * Reads 82 and 88, the variable names, and 89.
   */
  final public List varPart() throws ParseException {
        List varList;
    jj_consume_token(82);
    jj_consume_token(88);
    varList = varTypes();
    jj_consume_token(89);
        return varList;
  }

  /**
   * One or more names separated by required 90 tokens, in input order.
   */
  final public List varTypes() throws ParseException {
        List list = new Vector();
    list.add(varType());
    label_15:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[73] = jj_gen;
        break label_15;
      }
      jj_consume_token(90);
      list.add(varType());
    }
        return list;
  }

  final public String varType() throws ParseException {
        String type;
        type = identifier();
        return type;
  }

  /**
   * Narrows longValue() to int with a plain cast, which keeps the low 32 bits: 4294967297 becomes
   * 1 and 2147483648 becomes -2147483648.
   */
  final public int intValue() throws ParseException {
        long longValue = 0;
    longValue = longValue();
                return (int) longValue;
  }

  /**
   * Kind 13 starts the radix form handled by binaryOrHex(); 87 or 91 starts a signed decimal.
   */
  final public long longValue() throws ParseException {
        long longValue = 0;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 13:
      longValue = binaryOrHex();
      break;
    case 87:
    case 91:
      longValue = decimal();
      break;
    default:
      jj_la1[74] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        return longValue;
  }

  /**
   * Reads 79 and 88, the object names, and 89.
   */
  final public List objectsPart() throws ParseException {
        List objects;
    jj_consume_token(79);
    jj_consume_token(88);
    objects = objects();
    jj_consume_token(89);
        return objects;
  }

  /**
   * One or more names separated by required 90 tokens, in input order.
   */
  final public List objects() throws ParseException {
        List list = new Vector();
    list.add(identifier());
    label_16:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[75] = jj_gen;
        break label_16;
      }
      jj_consume_token(90);
      list.add(identifier());
    }
        return list;
  }

  /**
   * One or more index elements separated by required 90 tokens, in input order.
   */
  final public Vector indexTypes() throws ParseException {
        Vector list = new Vector();
    list.add(indexType());
    label_17:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[76] = jj_gen;
        break label_17;
      }
      jj_consume_token(90);
      list.add(indexType());
    }
        return list;
  }

  /**
   * Parses an enumeration entry written as name 14 value 15. The name may be an identifier kind,
   * kind 93, or one of several keyword kinds (40 to 48, 50, 83 to 86), so those spellings work as
   * labels. The name is read from token.image right after the switch and before 14 is consumed;
   * reading it later would capture a different token. For label 14 3 15 the result is Entry(3,
   * label).
   */
  final public MibEnum.Entry variableWithValue() throws ParseException {
        String name = null;
        int value = 0;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 40:
      jj_consume_token(40);
      break;
    case 41:
      jj_consume_token(41);
      break;
    case 42:
      jj_consume_token(42);
      break;
    case 43:
      jj_consume_token(43);
      break;
    case 44:
      jj_consume_token(44);
      break;
    case 45:
      jj_consume_token(45);
      break;
    case 46:
      jj_consume_token(46);
      break;
    case 47:
      jj_consume_token(47);
      break;
    case 48:
      jj_consume_token(48);
      break;
    case 50:
      jj_consume_token(50);
      break;
    case 83:
      jj_consume_token(83);
      break;
    case 84:
      jj_consume_token(84);
      break;
    case 85:
      jj_consume_token(85);
      break;
    case 86:
      jj_consume_token(86);
      break;
    case 92:
      jj_consume_token(92);
      break;
    case 93:
      jj_consume_token(93);
      break;
    case 94:
      jj_consume_token(94);
      break;
    default:
      jj_la1[77] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        name = this.token.image;
    jj_consume_token(14);
    value = intValue();
    jj_consume_token(15);
        return new MibEnum.Entry(value, name);
  }

  /**
   * One or more entries separated by 90 and gathered into a new MibEnum. Unlike the enumeration
   * lists in variablenType(), the separator is required and names must be identifier kinds.
   */
  final public MibEnum kibbles() throws ParseException {
        MibEnum kibbles = new MibEnum();
        kibbles.addEntry(kibble());
    label_18:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[78] = jj_gen;
        break label_18;
      }
      jj_consume_token(90);
      kibbles.addEntry(kibble());
    }
        return kibbles;
  }

  /**
   * Parses name 14 number 15 into an Entry, with the number read through nonNegativeNumber().
   */
  final public MibEnum.Entry kibble() throws ParseException {
        String name = null;
        int value = 0;
    name = identifier();
    jj_consume_token(14);
    value = nonNegativeNumber();
    jj_consume_token(15);
        return new MibEnum.Entry(value, name);
  }

  /**
   * Returns intValue() unchanged, so it accepts the same number forms as longValue().
   */
  final public int nonNegativeNumber() throws ParseException {
        int number;
        number = intValue();
        return number;
  }

  /**
   * Returns the Syntax of a type whose first token picks the form: 27 gives BITS with optional
   * named bits, 37 a sequence reference or an inline field list, 55 57 OCTETSTRING with optional
   * size, 63 67 OBJECTIDENTIFIER, 68 and 69 integer types with optional size or enumeration, 71 a
   * numeric range, and a name with optional size or enumeration.
   */
  final public Syntax variablenType() throws ParseException {
        Syntax variablenType = null;
        String variablentypeName;
        MibEnum kibbles = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 27:
      jj_consume_token(27);
        variablenType = new Syntax("BITS");
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 88:
        jj_consume_token(88);
        kibbles = kibbles();
        jj_consume_token(89);
        break;
      default:
        jj_la1[79] = jj_gen;
      }
        // setKibbles runs even without braces, in which case it receives null.
        variablenType.setKibbles(kibbles);
        return variablenType;
    case 37:
      jj_consume_token(37);
        // This empty Syntax stays the result only for the inline field list, which
        // variableDeclaration() parses without returning anything; the 38 form replaces it with a
        // named Syntax marked as a sequence.
        variablenType = new Syntax();
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 38:
        jj_consume_token(38);
                variablentypeName = identifier();
                            variablenType = new Syntax(variablentypeName);
                            variablenType.setSequence(true);
        break;
      case 88:
        jj_consume_token(88);
        variableDeclaration();
        jj_consume_token(89);
        break;
      default:
        jj_la1[92] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
        return variablenType;
    case 55:
      jj_consume_token(55);
      jj_consume_token(57);
                                                variablenType = new Syntax("OCTETSTRING");
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 14:
          // sizeValue() is called while kind 14 is still unconsumed, because it consumes 14
          // itself.
          variablenType.setSize(sizeValue());
          break;
      default:
        jj_la1[88] = jj_gen;
      }
        return variablenType;
    case 63:
      jj_consume_token(63);
      jj_consume_token(67);
        return new Syntax("OBJECTIDENTIFIER");
    case 68:
      jj_consume_token(68);
                                                variablenType = new Syntax("Integer32");
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 14:
        variablenType.setSize(sizeValue());
        break;
      case 88:
        jj_consume_token(88);
                        // A fresh Syntax replaces the one made above before the enumeration is
                        // attached; nothing had been set on the first, so the outcome matches the
                        // 69 branch.
                        kibbles = new MibEnum();
                        variablenType = new Syntax("Integer32");
                        variablenType.setEnum(kibbles);
                        kibbles.addEntry(variableWithValue());
        label_19:
        while (true) {
          // The loop continues while the next token is a 90 separator or a kind that can start an
          // entry, and the separator is optional, so a(1) b(2) and a(1), b(2) build the same
          // MibEnum.
          switch (jj_ntk==-1?jj_ntk():jj_ntk) {
          case 40:
          case 41:
          case 42:
          case 43:
          case 44:
          case 45:
          case 46:
          case 47:
          case 48:
          case 50:
          case 83:
          case 84:
          case 85:
          case 86:
          case 90:
          case 92:
          case 93:
          case 94:
            break;
          default:
            jj_la1[80] = jj_gen;
            break label_19;
          }
          switch (jj_ntk==-1?jj_ntk():jj_ntk) {
          case 90:
            jj_consume_token(90);
            break;
          default:
            jj_la1[81] = jj_gen;
          }
                            kibbles.addEntry(variableWithValue());
        }
        jj_consume_token(89);
        break;
      default:
        jj_la1[83] = jj_gen;
      }
        return variablenType;
    case 69:
      jj_consume_token(69);
                                                variablenType = new Syntax("INTEGER");
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 14:
          variablenType.setSize(sizeValue());
          break;
      case 88:
        jj_consume_token(88);
                        kibbles = new MibEnum();
                        variablenType.setEnum(kibbles);
                        kibbles.addEntry(variableWithValue());
        label_20:
        while (true) {
          switch (jj_ntk==-1?jj_ntk():jj_ntk) {
          case 40:
          case 41:
          case 42:
          case 43:
          case 44:
          case 45:
          case 46:
          case 47:
          case 48:
          case 50:
          case 83:
          case 84:
          case 85:
          case 86:
          case 90:
          case 92:
          case 93:
          case 94:
            break;
          default:
            jj_la1[84] = jj_gen;
            break label_20;
          }
          switch (jj_ntk==-1?jj_ntk():jj_ntk) {
          case 90:
            jj_consume_token(90);
            break;
          default:
            jj_la1[85] = jj_gen;
          }
                            kibbles.addEntry(variableWithValue());
        }
        jj_consume_token(89);
        break;
      default:
        jj_la1[87] = jj_gen;
      }
        return variablenType;
    case 71:
      // the range is parsed but no Syntax is built for this form
      jj_consume_token(71);
      jj_consume_token(14);
      intValue();
      jj_consume_token(16);
      intValue();
      jj_consume_token(15);
        return variablenType;
    case 92:
    case 94:
      variablentypeName = identifier();
        // variablenType is still null on this path, so a new Syntax named after the identifier is
        // made every time.
        if (variablenType == null) {
            variablenType = new Syntax(variablentypeName);
        }
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 14:
        variablenType.setSize(sizeValue());
        break;
      case 88:
        jj_consume_token(88);
                        kibbles = new MibEnum();
                        variablenType.setEnum(kibbles);
                        kibbles.addEntry(variableWithValue());
        label_21:
        while (true) {
          // Here the 90 separator is required between entries, unlike in the 68 and 69 branches:
          // a(1) b(2) ends the list after a, and the 89 consume then fails.
          switch (jj_ntk==-1?jj_ntk():jj_ntk) {
          case 90:
            break;
          default:
            jj_la1[89] = jj_gen;
            break label_21;
          }
          jj_consume_token(90);
                            kibbles.addEntry(variableWithValue());
        }
        jj_consume_token(89);
        break;
      default:
        jj_la1[91] = jj_gen;
      }
        return variablenType;
    default:
      jj_la1[93] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Reads 14, then either a range list directly, or 54 with 6 and a range list, or 54 with a range
   * list inside a second 14 and 15 pair, closing each open 14 with a 15. The direct form falls out
   * of the switch to the shared 15 consume at the end, while the 54 forms return early after their
   * own closing tokens. For 14 54 14 1 16 10 15 15 the result holds one range from 1 to 10.
   */
  final public Ranges sizeValue() throws ParseException {
        Ranges sizeRanges = new Ranges();
    jj_consume_token(14);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 13:
    case 87:
    case 91:
      ranges(sizeRanges);
      break;
    case 54:
      jj_consume_token(54);
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 6:
        jj_consume_token(6);
        ranges(sizeRanges);
        jj_consume_token(15);
        return sizeRanges;
      case 14:
        jj_consume_token(14);
        ranges(sizeRanges);
        jj_consume_token(15);
        jj_consume_token(15);
        return sizeRanges;
      default:
        jj_la1[94] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    default:
      jj_la1[95] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(15);
        return sizeRanges;
  }

  /**
   * Appends one range, then recurses after each kind-17 token, so the call depth grows by one per
   * alternative. For 1 16 4 17 8 the list receives a range from 1 to 4 and then a range starting
   * at 8.
   */
  final public void ranges(Ranges rangeList) throws ParseException {
    range(rangeList);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 17:
      jj_consume_token(17);
      ranges(rangeList);
      break;
    default:
      jj_la1[96] = jj_gen;
    }
  }

  /**
   * The Range is added to the list holding only its lower value; setUpperValue is called
   * afterwards, and only if 16 follows, so a single value such as 8 never reaches setUpperValue.
   */
  final public void range(Ranges rangeList) throws ParseException {
        long lowerValue = 0;
        long upperValue = 0;
        Ranges.Range range;
    lowerValue = longValue();
                range = new Ranges.Range(lowerValue);
                rangeList.add(range);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 16:
      jj_consume_token(16);
    upperValue = longValue();
                range.setUpperValue(upperValue);
      break;
    default:
      jj_la1[97] = jj_gen;
    }
  }

  /**
   * Parses name and type pairs separated by 90; at least one pair is required, and nothing is
   * returned to the caller.
   */
  final public void variableDeclaration() throws ParseException {
    identifier();
    variablenType();
    label_22:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 90:
        break;
      default:
        jj_la1[98] = jj_gen;
        break label_22;
      }
      jj_consume_token(90);
      identifier();
      variablenType();
    }
  }

  /**
   * Reads 88, any number of path components and 89, collecting one ObjectIdentifier per component
   * in input order, then hands the list and the start entry to MIBUtils.addOidTree. Empty braces
   * pass an empty list. An IllegalArgumentException from addOidTree becomes a ParseException, so
   * callers see one exception type.
   */
  final public void tree(MIBDefinition definition, MibAttribute start) throws ParseException {
        ArrayList<ObjectIdentifier> oidList = new ArrayList<ObjectIdentifier>();
    jj_consume_token(88);
    label_23:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 13:
      case 87:
      case 91:
      case 92:
      case 94:
        break;
      default:
        jj_la1[99] = jj_gen;
        break label_23;
      }
      treeHierarchy(definition, oidList);
    }
    // The closing 89 is consumed before addOidTree runs, so errors from it are reported only after
    // the whole path has been read.
    jj_consume_token(89);
        try {
            MIBUtils.addOidTree(definition, start, oidList);
        } catch (IllegalArgumentException e) {
            throw new ParseException(e.toString());
        }
  }

  /**
   * Accepts three component forms: a bare number starting with 13, 87 or 91, a bare name, or a
   * name followed by 14 number 15. For a 14 3 15 the component is named a with sub-id 3; for 5 it
   * keeps the initial name and gets sub-id 5; for a alone setSubId is not called.
   */
  final public void treeHierarchy(MIBDefinition definition, List<ObjectIdentifier> oidList) throws ParseException {
        String name = "";
        Integer subId = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 13:
    case 87:
    case 91:
      // intValue() returns an int, which is boxed into the Integer so that null can stand for a
      // missing sub-id.
      subId = intValue();
      break;
    case 92:
    case 94:
      name = identifier();
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 14:
        jj_consume_token(14);
        subId = intValue();
        jj_consume_token(15);
        break;
      default:
        jj_la1[100] = jj_gen;
      }
      break;
    default:
      jj_la1[101] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
        ObjectIdentifier oid = new ObjectIdentifier(definition, name);
        if (subId != null) {
            oid.setSubId(subId);
        }
        oidList.add(oid);
  }

  /**
   * An optional kind-87 token negates the kind-91 digits, so 87 then 42 gives -42. Long.parseLong
   * throws NumberFormatException, not ParseException, when the digits exceed the long range.
   */
  final public long decimal() throws ParseException {
        long  value;
        boolean minus = false;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 87:
      jj_consume_token(87);
                    minus = true;
      break;
    default:
      jj_la1[102] = jj_gen;
    }
    jj_consume_token(91);
                value = Long.parseLong(this.token.image);
                if (minus) {
                    value = -value;
                }
                return value;
  }

  /**
   * Parses 13, an optional 87 sign, optional digits, 13 and a suffix: 83 or 84 mean base 16, 85 or
   * 86 base 2. The digits are converted with Long.parseLong in that base, so 1F with a base-16
   * suffix gives 31 and 101 with a base-2 suffix gives 5, negated when the sign was present.
   * Without digits the result stays 0.
   */
  final public long binaryOrHex() throws ParseException {
        long  number = 0;
        String inner = null;
        int base;
        boolean minus = false;
    jj_consume_token(13);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 87:
      jj_consume_token(87);
                                                        minus = true;
      break;
    default:
      jj_la1[103] = jj_gen;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 91:
    case 92:
    case 93:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 91:
        jj_consume_token(91);
                                                        inner = this.token.image;
        break;
      case 92:
      case 93:
        inner = hexLiteral();
        break;
      default:
        jj_la1[104] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[105] = jj_gen;
    }
    jj_consume_token(13);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case 83:
    case 84:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 83:
        jj_consume_token(83);
        break;
      case 84:
        jj_consume_token(84);
        break;
      default:
        jj_la1[106] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
                                    base = 16;
      break;
    case 85:
    case 86:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case 85:
        jj_consume_token(85);
        break;
      case 86:
        jj_consume_token(86);
        break;
      default:
        jj_la1[107] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
                                                base = 2;
      break;
    default:
      jj_la1[108] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
                if (inner != null) {
                    // parseLong throws NumberFormatException for a digit outside the chosen base,
                    // such as 2 with a base-2 suffix.
                    number = Long.parseLong(inner, base);
                    if (minus) {
                        number = -number;
                    }
                } 
                return number;
  }

  /** Generated Token Manager. */
  public MIBDefParserTokenManager token_source;
  /**
   * Character source read by token_source; the stream-based ReInit methods reset it in place
   * instead of replacing it.
   */
  SimpleCharStream jj_input_stream;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /**
   * Kind of the token after token, or -1 when it has not been fetched yet; each consume and
   * getNextToken sets it back to -1.
   */
  private int jj_ntk;
  /**
   * Counts consumed tokens; a choice point copies it into jj_la1, so error reporting can tell
   * which choice points were tried since the last consume.
   */
  private int jj_gen;
  /**
   * One slot per choice point index used above, 109 in all; a slot equal to jj_gen marks that
   * choice point as tried at the current position.
   */
  final private int[] jj_la1 = new int[109];
  /**
   * For choice point i, bit j of jj_la1_0[i], jj_la1_1[i] and jj_la1_2[i] marks token kind j, 32 +
   * j and 64 + j as an accepted alternative; the three arrays must stay aligned with jj_la1 by
   * index.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;
  static private int[] jj_la1_2;
  static {
      // The masks are filled once when the class loads and are only read afterwards, by
      // generateParseException, so all instances share them.
      jj_la1_init_0();
      jj_la1_init_1();
      jj_la1_init_2();
   }
  static private void jj_la1_init_0() {
	   jj_la1_0 = new int[] {0, 0, 0, 0, 0, -33292288, -33292288, 0, -33292288, 256, 838860864, 1207959552,
                Integer.MIN_VALUE, 0, 0, 0, 524288, 1048576, 0, 0, 67108864, 0, 4194304, 0, 8388608, 0, 0, 0, 0, 0, 512,
                0, 0, 0, 0, 0, 0, 0, 67108864, 1024, 0, 0, 0, 0, 262144, 262144, 0, 0, 2048, 2048, 0, 8192, 0, 0, 0, 0,
                8192, 4096, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8192, 0, 0, 0, 0, 0, 0, 0, 16384, 16384, 0,
                0, 16384, 16384, 16384, 0, 16384, 16384, 0, 134217728, 16448, 8192, 131072, 65536, 0, 8192, 16384, 8192,
                0, 0, 0, 0, 0, 0, 0};
	}
  static private void jj_la1_init_1() {
	   jj_la1_1 = new int[] {0, 134217728, 268435456, 0, 0, -1, -67108865, 0, -67108865, 0, -536870912, -2139095008, 0,
                0, 7936, 0, 0, 0, 0, 16777216, 0, 524288, 0, 0, 253952, 0, 0, 8, 0, 0, 0, 0, 0, -2147483632, 0,
                -2147483632, 16, 16777216, 0, 0, 507904, 2097152, 319488, 507904, 524288, 524288, 0, 0, 1048576,
                1048576, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 392960, 0, 0,
                392960, 0, 0, 0, 392960, 0, 0, 0, 0, 0, 0, 0, 64, -2139095008, 0, 4194304, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0};
	}
  static private void jj_la1_init_2() {
	   jj_la1_2 = new int[] {1342177280, 0, 0, 1342177280, 1342177280, 1409810431, 1409810431, 67108864, 1342701567, 0,
                144384, 1342177456, 0, 2, 0, 2, 0, 0, 67108864, 0, 0, 0, 0, 64, 0, 67108864, 1, 0, 2, 2, 0, 1342177280,
                16384, 1, 67108864, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 64, -645922816, 1484783616, 1484783616,
                67108864, 142606336, -662700032, 0, 939524096, 939524096, 1572864, 6291456, 7864320, 805306368, 32768,
                2, 2, 67108864, 32768, 2, 262144, 1, 2, 67108864, 142606336, 67108864, 67108864, 1886912512, 67108864,
                16777216, 1954021376, 67108864, 16777216, 16777216, 1954021376, 67108864, 16777216, 16777216, 0,
                67108864, 16777216, 16777216, 16777216, 1342177456, 0, 142606336, 0, 0, 67108864, 1484783616, 0,
                1484783616, 8388608, 8388608, 939524096, 939524096, 1572864, 6291456, 7864320};
	}

  /** Constructor with InputStream. */
  public MIBDefParser(InputStream stream) {
     this(stream, null);
  }
  /** Constructor with InputStream and supplied encoding */
  public MIBDefParser(InputStream stream, String encoding) {
    // An unsupported encoding name surfaces as a RuntimeException wrapping the
    // UnsupportedEncodingException, so this constructor declares no checked exception.
    try { jj_input_stream = new SimpleCharStream(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source = new MIBDefParserTokenManager(jj_input_stream);
    // A fresh Token stands for the position before the first real token; real tokens are chained
    // onto its next field as lookahead or consumes need them.
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    // Filling with -1 keeps every slot from matching jj_gen, which starts at 0, until its choice
    // point runs.
    for (int i = 0; i < 109; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(InputStream stream) {
     ReInit(stream, null);
  }
  /** Reinitialise. */
  public void ReInit(InputStream stream, String encoding) {
    // ReInit reuses the existing char stream and token manager, then resets the cursor, lookahead
    // and jj_la1 marks so the next parse() starts as if on a new instance.
    try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 109; i++) jj_la1[i] = -1;
  }

  /** Constructor. */
  public MIBDefParser(Reader stream) {
    jj_input_stream = new SimpleCharStream(stream, 1, 1);
    token_source = new MIBDefParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 109; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 109; i++) jj_la1[i] = -1;
  }

  /** Constructor with generated Token Manager. */
  public MIBDefParser(MIBDefParserTokenManager tm) {
    // With a caller-supplied token manager, the cursor state is reset exactly as in the stream
    // constructors.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 109; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(MIBDefParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 109; i++) jj_la1[i] = -1;
  }

  /**
   * Moves to the next token, reusing one already fetched by lookahead, and returns it if its kind
   * matches. On a mismatch, token goes back to its previous position and the wanted kind is kept
   * in jj_kind for generateParseException; the fetched token stays linked in token.next, so it is
   * not read from the source twice.
   */
  final private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    // jj_ntk is cleared on both outcomes, because token may have moved.
    jj_ntk = -1;
    if (token.kind == kind) {
      // Raising jj_gen makes every jj_la1 mark written before this token stale.
      jj_gen++;
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }


/** Get the next Token. */
  final public Token getNextToken() {
    // Moves forward one token without checking its kind, and counts it in jj_gen like a successful
    // consume.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

/** Get the specific Token. */
  final public Token getToken(int index) {
    // Peeks index tokens ahead without moving token or changing jj_gen: getToken(0) is the current
    // token and getToken(1) the next. Tokens fetched on the way stay linked, so later consumes
    // reuse them.
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Fetches the next token into the chain if it is absent and caches its kind in jj_ntk; jj_nt
   * ends up pointing at token.next only when that token was already present.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Scratch list cleared and refilled by each generateParseException call.
   */
  private List jj_expentries = new ArrayList();
  private int[] jj_expentry;
  /**
   * Kind wanted by the last failed consume, or -1; generateParseException clears it after reading
   * it.
   */
  private int jj_kind = -1;

  /** Generate ParseException. */
  public ParseException generateParseException() {
    // Builds the set of acceptable kinds: the kind the failed consume wanted, plus every
    // alternative of each choice point whose jj_la1 slot equals jj_gen, meaning it was tried since
    // the last consumed token. The kinds are listed in ascending order, one single-element array
    // each, and passed with the current token and tokenImage to ParseException.
    jj_expentries.clear();
    // 96 entries cover kinds 0 to 95, the range of three 32-bit mask words.
    boolean[] la1tokens = new boolean[96];
    if (jj_kind >= 0) {
      // The >= 0 test skips the -1 recorded by consume(-1), so those failures report only the
      // jj_la1 alternatives.
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 109; i++) {
      if (jj_la1[i] == jj_gen) {
        // Bit j of mask word w maps to kind 32 * w + j, so bit 3 of jj_la1_2 stands for kind 67.
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
          if ((jj_la1_2[i] & (1<<j)) != 0) {
            la1tokens[64+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 96; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.add(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.get(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

}
