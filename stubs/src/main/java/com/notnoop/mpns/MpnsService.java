/*
 * Stand-in for the sending service of the notnoop MPNS client (no registry serves it). The
 * Microsoft push notification service is not rebuilt: push only logs what would be sent to the
 * device's channel, and no delivery is reported to the delegate.
 */
package com.notnoop.mpns;

import java.util.logging.Logger;

public class MpnsService {

    private static final Logger LOG = Logger.getLogger(MpnsService.class.getName());

    MpnsService() {
    }

    public void push(String channelUri, MpnsNotification notification) {
        LOG.info("MPNS stand-in, not sent to " + channelUri + ": " + notification);
    }

    public void stop() {
    }
}
