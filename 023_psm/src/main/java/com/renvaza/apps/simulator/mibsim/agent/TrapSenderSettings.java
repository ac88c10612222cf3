package com.renvaza.apps.simulator.mibsim.agent;

/**
 * Whether a simulated agent announces its start with a cold start trap, and where to: by
 * default on, to udp 127.0.0.1:162, community public.
 */
public class TrapSenderSettings {

    private boolean enabled = true;
    private String targetAddress = "127.0.0.1";
    private int targetPort = 162;
    private String community = "public";

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public int getTargetPort() {
        return targetPort;
    }

    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }
}
