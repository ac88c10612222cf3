/*
 * Mutable holder for the address, port and login details used to reach a device's agent, with
 * setters that return the same instance for chaining.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto;

/**
 * A netconf agent for a given device.
 */
public class NetconfAgent {
    private String ipAddress;
    private Integer port;
    private String user;
    /**
     * Held as a plain String and returned unchanged by getPassword; nothing here masks or clears
     * it.
     */
    private String password;

    public String getIpAddress() {
        return ipAddress;
    }

    public NetconfAgent setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public Integer getPort() {
        return port;
    }

    public NetconfAgent setPort(Integer port) {
        this.port = port;
        return this;
    }

    public String getUser() {
        return user;
    }

    public NetconfAgent setUser(String user) {
        this.user = user;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public NetconfAgent setPassword(String password) {
        this.password = password;
        return this;
    }
}
