package com.renvaza.apps.simulator.mibsim.agent;

/**
 * How a simulated agent runs: the dump it answers from, the UDP port it answers on and its
 * trap settings.
 */
public class SnmpAgentSettings {

    private String dumpFilepath;
    private int port = 161;
    private TrapSenderSettings trapSenderSettings = new TrapSenderSettings();

    public String getDumpFilepath() {
        return dumpFilepath;
    }

    public void setDumpFilepath(String dumpFilepath) {
        this.dumpFilepath = dumpFilepath;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public TrapSenderSettings getTrapSenderSettings() {
        return trapSenderSettings;
    }

    public void setTrapSenderSettings(TrapSenderSettings trapSenderSettings) {
        this.trapSenderSettings = trapSenderSettings;
    }
}
