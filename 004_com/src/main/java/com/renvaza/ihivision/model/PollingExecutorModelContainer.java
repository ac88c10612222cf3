/*
 * Polls a model container by handing it to the model's runGetValue; one lazily created instance is
 * shared by all callers.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.PollingExecutor;

/**
 * Implements the PollingExecutor interface for the HiVision model.
 *
 */
public class PollingExecutorModelContainer implements PollingExecutor {

    private static PollingExecutorModelContainer instance = null;

    @Override
    public void poll(HiVisionModel model, Pollable p) throws Exception {
        // Only ModelContainer pollables are accepted; any other type fails this cast.
        ModelContainer mc = (ModelContainer) p;
        model.runGetValue(mc, null, true);
    }

    public static PollingExecutorModelContainer instance() {
        if (instance == null) {
            instance = new PollingExecutorModelContainer();
        }
        return instance;
    }
}
