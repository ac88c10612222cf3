/*
 * Callback through which a service client is introduced and reports connection changes.
 */
package com.renvaza.ihivision.service.kernel;

public interface IndHiVisionServiceClientListener<T extends IndHiVisionServiceClient> {
    public void clientConnected(boolean connected);
    public void setServiceClient(T serviceClient);
}
