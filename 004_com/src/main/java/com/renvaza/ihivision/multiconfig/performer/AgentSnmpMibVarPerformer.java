/*
 * Reads and writes configuration values over SNMP, with each implementation-description value tied
 * to one MIB variable and instance. Reading walks every description value, reads its variable from
 * the agent, maps the raw result back to a config key through the value map, and collects the
 * entries in a row. Writing runs in a fixed order: pre-write actions, direct writes (some verified
 * at once), post-write actions gathered from those writes, postponed writes with a single
 * read-back, and lastly the deferred checks. Instance strings may hold $name tokens that are
 * filled from the current config object's values. In the per-value loops and checks a
 * TimeoutPduException ends the whole call as a RuntimeException wrapping a TimeoutException, while
 * other failures become warning callbacks and the loop goes on.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.multiconfig.exceptions.InvalidDataException;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.description.ComboOption;
import com.renvaza.multiconfig.model.description.ComboVariable;
import com.renvaza.multiconfig.model.description.ConfigValueDescr;
import com.renvaza.multiconfig.model.description.ImplDescrValue;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.model.data.ValueFactory.ResultFactory;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentSnmpMibVarPerformer extends AgentSnmpPerformer {
   private static final char CHAR_VARIABLE_START = '$';
   /**
    * Captures a '$' followed by one or more ASCII letters as group 1, so "$slot.$port" yields the
    * tokens "$slot" and "$port".
    */
   protected static final String REPLACEABLE_TOKEN_PATTERN = "(\\" + CHAR_VARIABLE_START + "[a-zA-Z]+)";
   /**
    * Values with this tag are written only after the post-write actions, get no post-write actions
    * of their own and are read back once without comparison.
    */
   private static final String TAG_POSTPONE = "postpone";
   /**
    * With this tag, performCheck accepts the first read-back value with no retry and no mismatch
    * warning.
    */
   private static final String TAG_SUPPRESS_DIFF_WARN_ON_WRITE = "suppressDiffWarnOnWrite";
   /**
    * With this tag, verification is deferred until every write and action of the row has run.
    */
   private static final String TAG_LAZY_CHECK = "lazyCheck";

   private static final Logger LOGGER = Logger.getLogger( AgentSnmpMibVarPerformer.class.getName() );

   @Override
   protected ValueRow readDataRow(  ) {
      // The result is discarded; each SNMP call below fetches the agent again.
      getAgent();
      ValueRow row = ResultFactory.createRow(  );
      for ( ImplDescrValue valueDescr : implDescription ) {
         try {
            readDataValue( row, valueDescr );
         } catch ( TimeoutPduException e ) {
            TimeoutException toe = new TimeoutException(  );
            toe.initCause( e );
            throw new RuntimeException( toe );
         } catch ( IllegalArgumentException e ) {
            // ignored
         } catch ( Exception e )  {
            // Other failures are logged and reported as a warning naming the value, and the
            // remaining values are still read.
            Exception ex = new Exception( "Error while reading ImplementDescriptionValue: " + valueDescr.name, e );
            LOGGER.severe( ExceptionUtilities.getStackTraceBranchString( ex ) );
            performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_READ, CBData.StatusCode.STATUS_WARNING, 0, ex ) );
         }
      }
      return row;
   }

   /**
    * Adds nothing when MIBVAR is missing but an instance resolves; only a null instance produces a
    * warning.
    */
   protected void readDataValue( ValueRow row, ImplDescrValue valueDescr ) throws InterruptedException, SnmpException {
      String mibVar = valueDescr.properties.get( TAG_MIBVAR );
      String instance = getInstance( valueDescr.properties.get( TAG_INSTANCE ) );
      if ( mibVar != null && instance != null ) {
         String val = readValue( getAgent(), mibVar, instance );
         // Reverse lookup from agent value to config key; with a map holding "enabled" for "1", a
         // read of "1" stores "enabled" and a read of "3" stores "3" as is.
         String key = valueDescr.valueMap.getKey( val );
         if ( key == null ) {
            key = val;
         }
         row.add( new ConfigValueEntry( valueDescr.name, key, mibVar, instance ) );
         LOGGER.log( Level.FINE, "Reading ImplementDescription {0}, ImplementDescriptionValue {1}, " + TAG_MIBVAR + "==''{2}'', " + TAG_INSTANCE + "==''{3}'', value==''{4}(unmapped:''{5}'')''", new Object[] {implDescription.name, valueDescr.name, mibVar, instance, key, val} );
      } else if ( instance == null ) {
         String detailMessage = "Error reading ImplementDescription " + implDescription.name + ", ImplementDescriptionValue " + valueDescr.name + ", " + TAG_MIBVAR + "=='" + mibVar + "', " + TAG_INSTANCE + "=='" + instance + "'";
         LOGGER.warning( detailMessage );
         performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_READ, CBData.StatusCode.STATUS_WARNING, 0, detailMessage ) );
      }
   }

   /**
    * Returns a row holding the read-back values of verified and postponed writes; items whose
    * description value is missing, unsupported or failing add nothing, and a check that hits a
    * non-timeout error passes null to row.add.
    */
   @Override
   public ValueRow writeDataRow( CommonData data ) {
      getAgent();
      // One entry per action tag across all items, so an action listed by several items is written
      // once.
      Map<String, ConfigValueEntry> preWriteActions = new HashMap<String, ConfigValueEntry>(  ); // keyed by action tag
      for ( ConfigItem item : data.getItems() ) {
         try {
            ImplDescrValue implDescrValue = implDescription.getImplDescrValue( item.name );
            // A comma-separated list of action tags; for a tag "unlock" the attributes
            // "unlock.VALUE", "unlock.MIBVAR" and "unlock.INSTANCE" define the write.
            String allPreWriteActions = implDescrValue.properties.get( "PreWriteActions" );
            if ( allPreWriteActions != null ) {
               StringTokenizer st = new StringTokenizer( allPreWriteActions, "," );
               while ( st.hasMoreTokens() ) {
                  String entryTag = st.nextToken();
                  // The first definition of a tag is kept; a tag that failed validation is not
                  // stored, so it is checked and warned about again for each item listing it.
                  if ( !preWriteActions.containsKey( entryTag ) ) {
                     Map<String, String> attributes = implDescription.attributes;
                     ConfigValueEntry writeAction = new ConfigValueEntry(
                           entryTag,
                           attributes.get( entryTag + ".VALUE" ),
                           attributes.get( entryTag + ".MIBVAR" ),
                           attributes.get( entryTag + ".INSTANCE" ) );
                     // Unlike post-write actions, a missing instance attribute here has no default
                     // and invalidates the action.
                     if ( writeAction.mibVar == null || writeAction.value == null || writeAction.instance == null ) {
                        String details = "Pre-write action not properly defined: '" + entryTag + "', " + TAG_MIBVAR + "=='" + writeAction.mibVar + "', " + TAG_INSTANCE + "=='" + writeAction.instance + "', VALUE=='" + writeAction.value + "'";
                        LOGGER.warning( details );
                        performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, details ) );
                     } else {
                        preWriteActions.put( entryTag, writeAction );
                     }
                  }
               }
            }
         } catch ( ImplDescrValueNotFound e ) {
         }
      }
      // All pre-write actions run before any item value; HashMap order makes their relative order
      // unspecified, and any failure, a timeout included, only warns.
      for ( Map.Entry<String, ConfigValueEntry> e : preWriteActions.entrySet() ) {
         ConfigValueEntry writeAction = e.getValue();
         try {
            LOGGER.log( Level.FINE, "Pre writing action ''{0}'', " + TAG_MIBVAR + "==''{1}'', " + TAG_INSTANCE + "==''{2}'', value==''{3}''", new Object[] {e.getKey(), writeAction.mibVar, writeAction.instance, writeAction.value} );
            writeValue( getAgent(), writeAction.mibVar, writeAction.instance, writeAction.value );
         } catch ( Exception exc )  {
            Exception e2 = new Exception( "Error while prewriting mib variable: " + writeAction.mibVar + "." + writeAction.instance + "=" + writeAction.value, exc );
            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( e2 ) );
            performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, e2 ) );
         }
      }
      // These three collections are filled by writeDataValue and drained in the loops below.
      Map<String, ConfigValueEntry> postWriteActions = new HashMap<String, ConfigValueEntry>(  ); // keyed by action tag
      List<WriteInfo> postWriteItems = new ArrayList<WriteInfo>(  );
      Map<ConfigItem, CheckInfo> checkInfos = new HashMap<ConfigItem, CheckInfo>(  );
      ValueRow row = ResultFactory.createRow(  );
      for ( ConfigItem item : data.getItems() ) {
         try {
            writeDataValue( row, item, implDescription.getImplDescrValue( item.name ), postWriteActions, postWriteItems, checkInfos );
         } catch ( ImplDescrValueNotFound e )  {
            // Items with no matching description value are skipped and noted only at FINE level.
            if ( LOGGER.isLoggable( Level.FINE ) ) {
               LOGGER.fine( e.toString() );
            }
         } catch ( ErrorPduException e )  {
            // An agent error PDU is reported as a warning carrying the item name and the
            // exception's message token.
            InvalidDataException iDE = new InvalidDataException( e );

            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( iDE ) );
            performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, item.name + ": " + iDE.getMessageToken() ) );
         } catch ( TimeoutPduException e )  {
            TimeoutException toe = new TimeoutException(  );
            toe.initCause( e );
            throw new RuntimeException( toe );
         } catch ( Exception e )  {
            Exception ex = new Exception( "Error while writing value: " + item.name, e );
            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( ex ) );
            performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, ex ) );
         }
      }
      // Post-write actions run once per tag after every direct write, in unspecified order, and
      // failures only warn.
      for ( Map.Entry<String, ConfigValueEntry> e : postWriteActions.entrySet() ) {
         ConfigValueEntry writeAction = e.getValue();
         try {
            LOGGER.log( Level.FINE, "Post writing action ''{0}'', " + TAG_MIBVAR + "==''{1}'', " + TAG_INSTANCE + "==''{2}'', value==''{3}''", new Object[] {e.getKey(), writeAction.mibVar, writeAction.instance, writeAction.value} );
            writeValue( getAgent(), writeAction.mibVar, writeAction.instance, writeAction.value );
         } catch ( Exception exc )  {
            Exception e2 = new Exception( "Error while postwriting mib variable: " + writeAction.mibVar + "." + writeAction.instance + "=" + writeAction.value, exc );
            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( e2 ) );
            performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, e2 ) );
         }
      }
      // Postponed writes run after the post-write actions; each is read back once and the mapped
      // value added to the row without comparing it to what was written.
      for ( WriteInfo writeInfo : postWriteItems ) {
         try {
            writeValue( getAgent(), writeInfo.mibVar, writeInfo.instance, writeInfo.writeVal );
            String val = readValue( getAgent(), writeInfo.mibVar, writeInfo.instance );
            String key = writeInfo.valImplDescr.valueMap.getKey( val );
            boolean isUnmapped = ( key == null );
            row.add( new ConfigValueEntry( writeInfo.valImplDescr.name, isUnmapped ? val : key, writeInfo.mibVar, writeInfo.instance ) );
         } catch ( TimeoutPduException e )  {
            TimeoutException toe = new TimeoutException(  );
            toe.initCause( e );
            throw new RuntimeException( toe );
         } catch ( Exception e )  {
            Exception ex = new Exception( "Error while writing: " + writeInfo.mibVar + "(" + writeInfo.instance + ")=" + writeInfo.writeVal, e );
            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( ex ) );
            performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, ex ) );
         }
      }
      // Deferred checks run last, so they observe the effect of all writes and actions.
      for ( Map.Entry<ConfigItem, CheckInfo> e : checkInfos.entrySet() ) {
         ConfigValueEntry currentValue = performCheck( e.getKey(), e.getValue() );
         row.add( currentValue );
      }
      return row;
   }

   /**
    * Maps the item value to the agent value, writes it now or queues it, queues any post-write
    * actions, and verifies now or later. A known combo option with no mapping for this
    * implementation is reported as a note and nothing is written.
    */
   protected void writeDataValue( ValueRow row, ConfigItem item, ImplDescrValue valueDescr, Map<String, ConfigValueEntry> postWriteActions, List<WriteInfo> postponedWrites, Map<ConfigItem, CheckInfo> postponedChecks ) throws InterruptedException, SnmpException, NotConvertableException {
      String mibVar = valueDescr.properties.get( TAG_MIBVAR );
      String instance = getInstance( valueDescr.properties.get( TAG_INSTANCE ) );
      if ( mibVar != null && instance != null ) {
         // Forward lookup from config value to agent value, e.g. "enabled" to "1".
         String val = valueDescr.valueMap.get( item.value );
         // Kept so a mismatch warning shows the mapped write value only when a mapping was used.
         boolean noRemappedWriteVal = ( val == null );
         if ( val == null ) {
            val = item.value;
            try {
               // If the value has no config description, the raw value is written without the
               // option check.
               ConfigValueDescr configValueDescr = implDescription.getValueDescrs().getConfigValueDescr( valueDescr.name );
               boolean handled = false; 
               switch ( configValueDescr.type ) {
                  case Options:
                  case OptionsEditable: 
                     ComboVariable cv = ComboVariable.class.cast( configValueDescr );
                     Iterator<ComboOption> ciIt = cv.iterator(  );
                     while ( ciIt.hasNext(  ) ) {
                        ComboOption co = ciIt.next(  );
                        // A value that is not among the options falls through and is written raw,
                        // for example free text typed into an OptionsEditable field.
                        if ( co.value.equals( item.value ) ) {
                           // known option without a mapping for this implementation: report it as not supported
                           performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, 
                                 CBData.StatusCode.STATUS_NOTE, 
                                 0, "${CLMGMT_CVEDITOR_ISNOTSUPPORTED}: ${" + configValueDescr.name + "}/" + item.value ) );
                           handled = true;
                           // Leaves the option loop; the break below leaves the switch.
                           break;
                        }
                     }
                     break;
                  default:
                     break;
               }
               if ( handled ) {
                  // Returns before any write, so the item adds nothing to the row.
                  return;
               }
            } catch ( ConfigDescrValueNotFound ex ) {
               // ignore
            }
         }
         LOGGER.log( Level.FINE, "Writing ImplementDescription {0}, ImplementDescriptionValue {1}, " + TAG_MIBVAR + "==''{2}'', " + TAG_INSTANCE + "==''{3}'', value==''{4}(unmapped:''{5}'')''", new Object[] {implDescription.name, valueDescr.name, mibVar, instance, item.value, val} );

         // Postponed values bypass post-write actions and the check.
         if ( valueDescr.hasTag( TAG_POSTPONE ) ) {
            postponedWrites.add( new WriteInfo( valueDescr, mibVar, instance, val ) );
            return;
         }

         // write it!
         writeValue( getAgent(), mibVar, instance, val );

         // Same format as PreWriteActions, but collected only after the write above succeeded; a
         // failed write throws before reaching here, so its actions are not queued.
         String allPostWriteActions = valueDescr.properties.get( "PostWriteActions" );
         if ( allPostWriteActions != null ) {
            StringTokenizer st = new StringTokenizer( allPostWriteActions, "," );
            while ( st.hasMoreTokens() ) {
               String entryTag = st.nextToken();
               if ( !postWriteActions.containsKey( entryTag ) ) {
                  Map<String, String> attributes = implDescription.attributes;
                  ConfigValueEntry writeAction = new ConfigValueEntry(
                     entryTag,
                     attributes.get( entryTag + ".VALUE" ),
                     attributes.get( entryTag + ".MIBVAR" ),
                     attributes.get( entryTag + ".INSTANCE" ) );
                  // A missing or empty instance defaults to this value's resolved instance; since
                  // the first registration of a tag wins, a shared action uses the instance of the
                  // first item that queued it, and this instance gets no $ substitution.
                  if ( writeAction.instance == null || writeAction.instance.isEmpty()) {
                     writeAction.instance = instance; // by default use same instance
                  }
                  if ( writeAction.mibVar == null || writeAction.value == null || writeAction.instance == null ) {
                     String details = "Post-write action not properly defined: '" + entryTag + "', " + TAG_MIBVAR + "=='" + writeAction.mibVar + "', " + TAG_INSTANCE + "=='" + writeAction.instance + "', VALUE=='" + writeAction.value + "'";
                     LOGGER.warning( details );
                     performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, details ) );
                  } else {
                     postWriteActions.put( entryTag, writeAction );
                  }
               }
            }
         }
         CheckInfo checkInfo = new CheckInfo( valueDescr, mibVar, instance, null, noRemappedWriteVal, val );
         // Verifies immediately unless the value asks for a deferred check.
         if ( !valueDescr.hasTag( TAG_LAZY_CHECK ) ) {
            row.add( performCheck( item, checkInfo ) );
         } else {
            postponedChecks.put( item, checkInfo );
         }

      } else if ( instance == null ) {
         String detailMessage = "Error while writing ImplementDescription " + implDescription.name + ", ImplementDescriptionValue " + valueDescr.name + ", " + TAG_MIBVAR + "=='" + mibVar + "', " + TAG_INSTANCE + "=='" + instance + "'";
         LOGGER.warning( detailMessage );
         performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, detailMessage ) );
      }
   }

   /**
    * Polls the variable every 250 ms until its value, mapped back to a config key, equals the item
    * value; once 10000 ms have passed a mismatch is reported and the last read value returned.
    * Non-timeout errors, interruption included, produce a warning and a null result.
    */
   private ConfigValueEntry performCheck( ConfigItem item, CheckInfo checkInfo ) {
      ConfigValueEntry row = null;
      try {
         // Taken once before the loop, so the 10 second budget covers every read, request delays
         // included.
         long now = System.currentTimeMillis(  );
         while ( true ) {
            String val = readValue( getAgent(), checkInfo.mibVar, checkInfo.instance, checkInfo.valImplDescr );
            String key = checkInfo.valImplDescr.valueMap.getKey( val );
            boolean isUnmapped = ( key == null );
            String currentVal = isUnmapped ? val : key;
            
            if ( !checkInfo.valImplDescr.hasTag( TAG_SUPPRESS_DIFF_WARN_ON_WRITE ) && !currentVal.equals( item.value ) ) {
               // E.g. with a mismatch on every read, reads continue until one finishes at or
               // beyond 10000 ms after the start, and that read triggers the warning.
               if ( ( System.currentTimeMillis(  ) - now ) < 10000 ) {
                  Thread.sleep( 250 );
                  continue;
               } else {
                  // The mapped write value appears only if a mapping was used, and the raw read
                  // value only if it was mapped back to a key.
                  String remappedWriteValMsg = checkInfo.noRemappedWrite ? "" : "(unmapped:'" + checkInfo.remappedWriteVal + "')";
                  String unmappedCurrentValMsg = isUnmapped ? "" : "(unmapped:'" + val + "')";

                  String detailMessage = "For ImplementDescription: " + implDescription.name + ", ImplementDescriptionValue " + checkInfo.valImplDescr.name + ", value '" + item.value + "'" + remappedWriteValMsg + " was written but object returned value '" + currentVal + "'" + unmappedCurrentValMsg;
                  LOGGER.warning( detailMessage );
                  performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, detailMessage ) );
                  row = new ConfigValueEntry( checkInfo.valImplDescr.name, currentVal, checkInfo.mibVar, checkInfo.instance );
                  break;
               }
            } else {
               row = new ConfigValueEntry( checkInfo.valImplDescr.name, currentVal, checkInfo.mibVar, checkInfo.instance );
               break;
            }
         }
      } catch ( TimeoutPduException e )  {
         TimeoutException toe = new TimeoutException(  );
         toe.initCause( e );
         throw new RuntimeException( toe );
      } catch ( Exception e )  {
         Exception ex = new Exception( "Error while checking: " + checkInfo.mibVar + "(" + checkInfo.instance + ")", e );
         LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( ex ) );
         performerStatusCBSupport.fireCBData( new PerformerMessage( this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_WARNING, 0, ex ) );
      }
      return row;
   }

   /**
    * Resolves an instance string: null or empty falls back to INSTANCE, and $tokens are replaced
    * by config object values keyed by the token name without '$'. With "$slot.1" and slot set to
    * "3" the result is "3.1"; without a config object the tokens stay in place.
    */
   String getInstance( String instance ) {
      if ( instance == null || instance.length() == 0 ) {
         instance = INSTANCE;
      }
      if ( instance.indexOf( CHAR_VARIABLE_START ) != -1 ) {
         ConfigObject configObject = configObjHelper.getConfigObject(  );
         if ( configObject != null ) {
            List<String> variables = new ArrayList<String>(  );
            // Tokens are collected first and then replaced in match order; replaceFirst hits the
            // leftmost occurrence, so "$a.$a" has each copy replaced by one pass.
            Matcher matcher = Pattern.compile( REPLACEABLE_TOKEN_PATTERN ).matcher( instance );
            while ( matcher.find() ) {
               variables.add( matcher.group( 1 ) );
            }
            for ( String variable : variables ) {
               String value = configObject.values.get( variable.substring( 1 ) );
               // The leading backslash makes '$' literal in the regex.
               instance = instance.replaceFirst( "\\" + variable, value );
            }
         }
      }
      // Repeated in case substitution produced an empty string.
      if ( instance == null || instance.length() == 0 ) {
         instance = INSTANCE;
      }
      return instance;
   }
}
