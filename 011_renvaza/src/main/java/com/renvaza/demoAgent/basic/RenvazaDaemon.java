package com.renvaza.demoAgent.basic;

/**
 * The table daemon that stands for one of the project's devices: the web interface loads a
 * device configuration into it and works on it as on the device.
 */
public class RenvazaDaemon extends TableDaemon {
}
