/*
 * Pool task that resolves the IP/MAC address list of one device through its project.
 */
package com.renvaza.ihivision.model;

class IpMacReloaderWorker implements Runnable {
    private final Project project;
    private final Device device;

    public IpMacReloaderWorker(Project project, Device device) {
        this.project = project;
        this.device = device;
    }

    @Override
    public void run() {
        project.solveDeviceIpMacAddrList(device);
    }
}
