package com.renvaza.apps.simulator.common;

/** SNMPv3 authentication of a dump request. */
public enum SnmpAuth {
    NoAuth, MD5, SHA
}
