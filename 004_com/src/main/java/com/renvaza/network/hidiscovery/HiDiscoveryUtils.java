package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.ethernet.LLC802_2;
import com.renvaza.network.ethernet.SNAP;

import java.beans.Beans;
import java.io.IOException;
import java.util.List;

/**
 * <p>Title: HiDiscoveryUtils</p>
 * <p>Description: Stellt nützliche Methoden für HiDiscover Pakete zur Verfügung.</p>
 * 
 */
public class HiDiscoveryUtils implements HiDiscoveryConstants {

    private HiDiscoveryUtils() {
    }

    /**
     * 
     * @param pdu
     *            PDU
     * @return EthernetPacket
     */
    public static EthernetPacket getEthernetMulticastPacket(PDU pdu) {
        // Same framing as unicast, only addressed to the HiDiscovery multicast MAC.
        return getEthernetPacket(HIDISCOVERY_MULTICAST_MACADDRESS, pdu);
    }

    /**
     * getEthernetPacket
     * 
     * @param mac
     *            MacAddress
     * @param pdu
     *            PDU
     * @return EthernetPacket
     */
    public static EthernetPacket getEthernetPacket(MacAddress mac, PDU pdu) {
        // EthernetFrame/LLC-PDU
        LLC802_2 llc = new LLC802_2(new SNAP(32867, 509,
                pdu));
        // Ethernetpacket mit Ziel-MAC
        Ethernet_I ph = new Ethernet_I(mac, llc);
        // The PDU is nested in SNAP, then LLC 802.2, then an Ethernet_I frame addressed to mac;
        // getPacket reads the payload back as a PDU.
        EthernetPacket ep = ph.getEthernetPacket();
        // Ok, fertig für Versand
        return ep;
    }

    /**
     * Erstellt PDU aus EthernetPacket
     * 
     * @param serviceID
     *            int
     * @param packet
     *            EthernetPacket
     * @throws IOException
     * @return PDU
     */
    public static PDU getPacket(int serviceID, EthernetPacket packet)
            throws IOException {
        // PDU herausfiltern
        Ethernet_I ef = (Ethernet_I) packet.getEthernetFrame();
        PDU pdu = (PDU) ef.getPayload();

        // Requests are never returned, only replies whose service ID matches the one asked for;
        // null otherwise.
        if (pdu.isRequest()) {
            return null;
        } else {
            if (pdu.getServiceID() != serviceID) {
                // HiDiscoveryPacket ist keine Antwort
                // dem angefragten Servicetyp
                return null;
            }
            return pdu;
        }
    }

    /**
     * 
     * @param pdu
     *            PDU
     * @return true, if no error occurred
     */
    public static boolean checkFirstAttributeForError(PDU pdu) {

        if (pdu != null) {
            List attrList = pdu.getAttrList();
            if (!attrList.isEmpty()) {
                // The first attribute must be an Integer; a null pdu or an empty list counts as an
                // error.
                int firstAttr = ((Integer) attrList.get(0)).intValue();
                return firstAttr == 0;
            }
        }
        return false;
    }

    /**
     * 
     * @param pdu
     *            PDU
     * @return DataSet of the first AccessResult, or null
     */
    @SuppressWarnings("unchecked")
    public static DataSet getAccessResultDataSet(PDU pdu) {
        if (pdu != null) {
            List attrList = pdu.getAttrList();
            for (int i = 0; i < attrList.size(); i++) {
                // Only the first AccessResult counts, even if more follow.
                if (attrList.get(i) instanceof AccessResult) {
                    return ((AccessResult) attrList.get(i)).getDataSet();
                }
            }
        }
        return null;
    }

    /**
     * Sucht in der Attribute Liste eines PDU's nach einem bestimmten
     * Devce Attribute
     * @param pdu
     * @param clazz
     * @return das gefundene DeviceAttribute, oder null
     */
    public static DeviceAttribute getDeviceAttribute(PDU pdu, Class clazz) {
        if (pdu == null) {
            return null;
        }
        List attrList = pdu.getAttrList();
        for (int i = 0; i < attrList.size(); i++) {
            Object attrib = attrList.get(i);
            // Beans.isInstanceOf also matches subclasses; the first match wins.
            if (Beans.isInstanceOf(attrib, clazz)) {
                return (DeviceAttribute) attrib;
            }
        }
        return null;
    }

}
