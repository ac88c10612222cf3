/*
 * Wires a user-property table handler to its requester so the inherited performer logic reads and
 * writes user-defined property rows through them. The constructor creates both objects and links
 * them once, and the overridden getters hand those same instances back to the base class.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;

public class UserPropertyTableValuePerformer extends AbstractTableValuePerformer<ImplementDescription>
{
    AbstractTableValueHandler<ImplementDescription> handler;

    TableValueRequester<ImplementDescription> requester;

    public UserPropertyTableValuePerformer()
    {
        handler = new UserPropertyTableValueHandler();
        requester = new UserPropertyTableValueRequester();
        // Linking has to come after both fields are set, because getHandler and getRequester only
        // return the fields.
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final AbstractTableValueHandler<ImplementDescription> getHandler()
    {
        return handler;
    }

    @Override
    protected final TableValueRequester<ImplementDescription> getRequester()
    {
        return requester;
    }

    /**
     * Nothing needs reloading here; the handler already re-reads its table at the end of each
     * write.
     */
    public void reloadPropertyAfterWrite(ConfigDescription configDescr)
    {
        // empty
    }
}
