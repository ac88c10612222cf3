package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.core.descr.ConfigDescription;
import com.renvaza.multiconfig.core.descr.ImplementDescription;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableAccessor;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;

/**
 * This class implements the ConfigPerformer for the Multiconfig configuration
 * parameters of status configurations handled as a string list table, using
 * a table value handler and a table value requester.
 */
public class HiVisionStatusConfigStringListTablePerformer extends AbstractConfigPerformer<ImplementDescription> {

   /**
    * Field initializers run before the constructor body, so both objects exist when the
    * constructor links them.
    */
   TableHandler<ImplementDescription> handler = new ConfigStringListTableValueHandler();
   ConfigTableAccessor<ImplementDescription> requester = new ConfigStringListTableValueRequester();
   
   public HiVisionStatusConfigStringListTablePerformer() {
      getHandler().setRequester(getRequester());
   }
   
   /**
    * Final, so the handler and requester linked in the constructor are the ones always used.
    */
   @Override
   protected final TableHandler<ImplementDescription> getHandler() {
      return handler;
   }

   @Override
   protected final ConfigTableAccessor<ImplementDescription> getRequester() {
      return requester;
   }
   

   @Override
   public void reloadPropertyAfterWrite(ConfigDescription itemDescr) {
      
   }
}
