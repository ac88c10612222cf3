/*
 * Stand-in for the entry point of the notnoop MPNS client (no registry serves it): builders of the
 * service and of toast notifications.
 */
package com.notnoop.mpns;

public final class MPNS {

    private MPNS() {
    }

    public static ServiceBuilder newService() {
        return new ServiceBuilder();
    }

    public static NotificationBuilder newNotification() {
        return new NotificationBuilder();
    }

    public static class ServiceBuilder {

        /** The stand-in reports no delivery, so the delegate is never called. */
        public ServiceBuilder delegate(MpnsDelegate delegate) {
            return this;
        }

        public MpnsService build() {
            return new MpnsService();
        }
    }

    public static class NotificationBuilder {

        public ToastBuilder toast() {
            return new ToastBuilder();
        }
    }

    public static class ToastBuilder {

        private String title;
        private String subtitle;

        public ToastBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ToastBuilder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public MpnsNotification build() {
            return new MpnsNotification(title, subtitle);
        }
    }
}
