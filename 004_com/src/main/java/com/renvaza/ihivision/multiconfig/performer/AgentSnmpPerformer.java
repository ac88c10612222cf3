/*
 * Base for SNMP performers, holding the default instance and the read and write helpers. The
 * default is "0" unless the implementation description's "INSTANCE" attribute replaces it. Each
 * helper calls requestDelay before contacting the agent, and a read whose variable has no value
 * set fails with a RuntimeException.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.multiconfig.model.description.ImplDescrValue;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AgentSnmpPerformer extends AgentPerformer {
   /**
    * Uses the subclass's name, so both classes log through the same logger.
    */
   private static final Logger LOGGER = Logger.getLogger( AgentSnmpMibVarPerformer.class.getName() );

   protected static final String TAG_MIBVAR = "MIBVAR";
   protected static final String TAG_INSTANCE = "INSTANCE";
   protected static final String TAG_SYNTAX = "SYNTAX";

   /**
    * Default instance used by subclasses when a value gives none.
    */
   protected String INSTANCE = "0";

   public AgentSnmpPerformer(  ) {
   }

   @Override
   public void setImplementDescription( ImplementationDescription implementDescription ) {
      super.setImplementDescription( implementDescription );

      // An absent attribute keeps the previous value, "0" unless an earlier call set another.
      String instance = implementDescription.attributes.get( "INSTANCE" );
      if ( instance != null ) {
         INSTANCE = instance;
      }
   }

   protected String readValue( Agent agent, String mibVariable, String instance ) throws InterruptedException, SnmpException {
      return readValue( agent, mibVariable, instance, null );
   }

   /**
    * The valueDescr argument is not used in this body.
    */
   protected String readValue( Agent agent, String mibVariable, String instance, ImplDescrValue valueDescr ) throws InterruptedException, SnmpException {
      requestDelay();
      MibVariable mibVar = agent.getSnmpValUncaught( mibVariable, instance );
      String ret = mibVar.getDisplayValue(  );
      LOGGER.log( Level.FINE, "Get: agent: {0}, mibVar: {1}, instance: {2}, ret: {3}", new Object[] {agent, mibVariable, instance, ret} );
      // The value is logged before this test, so reads of unset variables still appear at FINE
      // level.
      if ( !mibVar.isValueSet(  ) ) {
         throw new RuntimeException( "Unset MibVariable: agent: " + agent + ", mibVar: " + mibVariable + ", instance: " + instance + ", ret: " + ret );
      }
      return ret;
   }

   protected void writeValue( Agent agent, String mibVariable, String instance, String value ) throws InterruptedException, SnmpException, NotConvertableException {
      requestDelay();
      agent.setSnmpValUncaught( mibVariable, instance, value );
      LOGGER.log( Level.FINE, "Set: agent: {0}, mibVar: {1}, instance: {2}, value: {3}", new Object[] {agent, mibVariable, instance, value} );
   }
}
