package com.renvaza.network.ip;

/**
 * Marks the encodings of protocols carried in IP datagrams (RFC 791).
 */
public interface IpConstants {
}
