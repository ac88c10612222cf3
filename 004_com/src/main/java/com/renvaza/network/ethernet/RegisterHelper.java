/*
 * Maps packet-type IDs to Data classes so that parsers can create the right payload object from a
 * number read off the wire. register creates one instance through the no-argument constructor just
 * to ask for its getID, then stores the class under that ID; a later class with the same ID
 * replaces the earlier one. get builds a fresh instance on every call, or returns null for an
 * unregistered ID.
 */
package com.renvaza.network.ethernet;

import java.util.Hashtable;

public class RegisterHelper {

    private Hashtable<Long, Class> knownPacketTypes = new Hashtable<Long, Class>();

    public void register(Class c) {
        Data data;
        try {
            data = (Data) c.newInstance();
        } catch (InstantiationException ex) {
            throw new RuntimeException("parseError: ", ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException("parseError: ", ex);
        }
        if (Data.class.isAssignableFrom(c)) {
            knownPacketTypes.put(data.getID(), c);
        } else {
            throw new IllegalArgumentException("Class does not implements Data");
        }
        try {
            c.getConstructor();
        } catch (Exception e) {
            throw new IllegalArgumentException("No default Constructer in Data Class");
        }
    }

    public Data get(long id) {
        try {
            if (!knownPacketTypes.containsKey(id)) {
                return null;
            }
            return (Data) knownPacketTypes.get(id).newInstance();
        } catch (InstantiationException ex) {
            throw new RuntimeException("program error, check register-Method");
        } catch (IllegalAccessException ex) {
            throw new RuntimeException("program error, check register-Method");
        }

    }
}
