/*
 * Repeats a HiDiscovery Signal action against a model container's device every two seconds until
 * switched off. check with true creates or reuses the container's SignalEntity and restarts its
 * private Timer, while check with false cancels that timer and forgets the container. initPoller
 * creates the instance that getSignaler returns.
 */
package com.renvaza.ihivision.poller;

import cmf.psm.mgmtif.dto.ActionParamsSignalMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Signaler {

    private static Signaler staticSignaler = null;
    /**
     * At most one entity per container; switching on again reuses it and restarts its timer.
     */
    private final HashMap<ModelContainer, SignalEntity> modelContainerSet = new HashMap<ModelContainer, SignalEntity>();
    private final HiVisionModel model;
    private final static Logger LOGGER = LogHelper.getMyLogger(Signaler.class);

    private Signaler(HiVisionModel model) {
        this.model = model;
    }

    public static void initPoller(HiVisionModel model) {
        staticSignaler = new Signaler(model);
    }

    public static Signaler getSignaler() {
        return staticSignaler;
    }

    /**
     * Switches the signaling of {@link ModelContainer} on or off
     * @param modelContainer
     * @param switchOn
     */
    public void check(ModelContainer modelContainer, boolean switchOn) {
        LOGGER.log(Level.FINER, "Signaler.check(): mc:{0}, enable: {1}", new Object[]{modelContainer.toString(), switchOn});
        SignalEntity entity = modelContainerSet.get(modelContainer);
        if (switchOn) {
            if (entity == null) {
                entity = new SignalEntity(modelContainer);
                modelContainerSet.put(modelContainer, entity);
            }
            entity.startSignalingNow();
        } else {
            if (entity != null) {
                entity.stopSignalling();
            }
            modelContainerSet.remove(modelContainer);
        }
    }

    private class SignalEntity {

        ModelContainer modelContainer = null;
        Device device = null;
        Timer timer = null;
        /**
         * Time of the previous run, used only to log the gap between runs, normally about 2000 ms.
         */
        Date lastRun = new Date();

        public SignalEntity(ModelContainer modelContainer) {
            this.modelContainer = modelContainer;
            this.device = modelContainer.getDevice();
        }

        void startSignalingNow() {
            // Stopping first keeps a restart from leaving the old timer running beside the new
            // one.
            stopSignalling();

            // A container without a device gets no timer but stays in the map.
            if (device == null) {
                return;
            }

            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    Date now = new Date();
                    long millis = now.getTime() - lastRun.getTime();
                    lastRun = now;

                    LOGGER.log(Level.FINER, "Signaler.actionPerformed(): start, time: {0}", millis);

                    ActionParamsSignalMgmt p = new ActionParamsSignalMgmt(ActionProtocolMgmt.HiDiscovery);
                    p.setCommand(ActionParamsSignalMgmt.Command.Signal);
                    model.getActionHandler().runAction(device, device.getPsm(), p);
                }
            };

            // Each start creates its own Timer thread, which stopSignalling cancels.
            timer = new Timer();
            timer.schedule(timerTask, 1, 2000); // execute every 2 seconds
        }

        void stopSignalling() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
