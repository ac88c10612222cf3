package com.renvaza.apps.simulator.common;

/** SNMPv3 privacy (encryption) of a dump request. */
public enum SnmpEncr {
    NoEncr, DES, AES128
}
