/*
 * Pairs a UserPropertyTableValueHandler with a UserPropertyTableValueRequester, so the handler's
 * table reads, writes and deletes go to the user-defined properties of the model. The handler
 * itself re-reads the table after each write, so nothing more is done afterwards.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableAccessor;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;

public class UserPropertyTableValuePerformer extends AbstractConfigPerformer<ImplementationDescription>{

   /**
    * Performer instance of the corresponding handler.
    */
   TableHandler<ImplementationDescription> handler = new UserPropertyTableValueHandler();

   /**
    * Performer instance of the corresponding requester.
    */
   ConfigTableAccessor<ImplementationDescription> requester = new UserPropertyTableValueRequester();

   /**
    * Default Constructor.
    */
   public UserPropertyTableValuePerformer() {
      super();
      // Field initializers run right after super(), so both fields already hold their instances
      // when this line connects the requester to the handler.
      this.getHandler().setRequester(this.getRequester());
   }

   @Override
   protected final TableHandler<ImplementationDescription> getHandler() {
      return this.handler;
   }

   @Override
   protected final ConfigTableAccessor<ImplementationDescription> getRequester() {
      return this.requester;
   }

   /**
    * Left empty because UserPropertyTableValueHandler.writeTable already calls reloadTable after
    * writing.
    */
   @Override
   public void reloadPropertyAfterWrite(ConfigDescription changedConfig) {
      // the handler reloads the table itself after writing
   }

}
