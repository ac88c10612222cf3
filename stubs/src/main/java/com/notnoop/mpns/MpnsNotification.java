/*
 * Stand-in for a notification of the notnoop MPNS client (no registry serves it): a toast with a
 * title and a subtitle.
 */
package com.notnoop.mpns;

public class MpnsNotification {

    private final String title;
    private final String subtitle;

    MpnsNotification(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public String toString() {
        return "toast[" + title + ": " + subtitle + "]";
    }
}
