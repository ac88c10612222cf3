/*
 * Performs status configuration as a table by pairing a ConfigStringListTableValueHandler with a
 * ConfigStringListTableValueRequester, and hands both to AbstractTableValuePerformer through the
 * final getter overrides.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;

/**
 * This class gets the configuration parameters for the status configuration.
 */
public class HiVisionStatusConfigStringListTablePerformer extends
        AbstractTableValuePerformer<ImplementDescription> {

    /** The value handler. */
    AbstractTableValueHandler<ImplementDescription> handler =
        new ConfigStringListTableValueHandler();

    /** The value requester. */
    TableValueRequester<ImplementDescription> requester =
        new ConfigStringListTableValueRequester();

    /**
     * The config string list table performer constructor.
     */
    public HiVisionStatusConfigStringListTablePerformer() {
        // Field initializers have already run at this point, so the handler receives the requester
        // it uses to read and write table values.
        getHandler().setRequester(getRequester());
    }

    /**
     * Final, so subclasses cannot replace the handler that the constructor wired to the requester.
     */
    @Override
    protected final AbstractTableValueHandler<ImplementDescription> getHandler() {
        return this.handler;
    }

    @Override
    protected final TableValueRequester<ImplementDescription> getRequester() {
        return this.requester;
    }

    /**
     * {@inheritDoc}
     */
    public void reloadPropertyAfterWrite(final ConfigDescription configDescr) {
      // do nothing
    }

}
