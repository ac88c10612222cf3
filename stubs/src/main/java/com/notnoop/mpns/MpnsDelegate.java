/*
 * Stand-in for the delivery callback of the notnoop MPNS client (no registry serves it).
 */
package com.notnoop.mpns;

public interface MpnsDelegate {

    void messageSent(MpnsNotification message, MpnsResponse response);

    void messageFailed(MpnsNotification message, MpnsResponse response);
}
