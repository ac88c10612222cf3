package cmf.psm.v1.psm.scalance_x400.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractModuleActivator;
import cmf.psm.v1.moduleif.PsmHandlerIf;

/**
 * Main Return class for ClientModule implementations.
 * 
 * Implementers have to implement the createPsmHandler function
 */
public class ModuleActivator extends AbstractModuleActivator
{
   /**
    * Each call returns a new handler bound to the given client module context.
    */
   @Override
   protected PsmHandlerIf createPsmHandler( IClientModuleContext clientModuleContext )
   {
      return new PsmHandler(clientModuleContext);
   }
}
