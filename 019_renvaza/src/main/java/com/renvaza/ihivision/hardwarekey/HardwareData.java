/*
 * Holds eight raw hardware description strings, each an 'Unknown ...' placeholder until setField
 * replaces it, and exposes them as a FieldID map for hashing and display. The CPU and network
 * fields are parsed as Properties text: getNumCpus reads the Cpus entry, and getNetworkAdapters
 * reads Adapter0, Adapter1 and so on in order. toString flattens each value onto one line.
 */
package com.renvaza.ihivision.hardwarekey;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HardwareData {

    enum FieldID {

        Cpu, Memory, Disk, Display, Cdrom, Ide, Scsi, Network
    }
    private String cpu = "Unknown CPU";
    private String memory = "Unknown Memory";
    private String disk = "Unknown Disk";
    private String network = "Unknown Interfaces";  // Properties: "Adapter0"=AABBCCDDEEFF, "Adapter1"=FFEEDDCCBBAA, ...
    private String display = "Unknown Display Adapter";
    private String cdrom = "Unknown CDROM";
    private String ide = "Unknown IDE";
    private String scsi = "Unknown SCSI";
    /**
     * Base key ("Adapter") used as key in Properties objects in network field.
     */
    static final String NETWORK_ADAPTER_BASE_KEY = "Adapter";

    HardwareData() {
    }

    /**
     * Builds a fresh map on each call, so changes to the map never reach the fields; the key
     * encoder and the virtual-environment check read values through it.
     */
    Map<FieldID, String> getKeyFields() {
        Map<FieldID, String> fields = new HashMap<FieldID, String>();
        fields.put(FieldID.Cpu, cpu);
        fields.put(FieldID.Memory, memory);
        fields.put(FieldID.Disk, disk);
        fields.put(FieldID.Display, display);
        fields.put(FieldID.Network, network);
        fields.put(FieldID.Cdrom, cdrom);
        fields.put(FieldID.Ide, ide);
        fields.put(FieldID.Scsi, scsi);
        return fields;
    }

    /**
     * Get the numbers of CPUs found on the system. 
     */
    public int getNumCpus() throws IOException {
        Properties props = new Properties();

        StringReader sr = new StringReader(cpu);
        props.load(sr);

        // If the cpu text has no Cpus entry, getProperty returns null and parseInt throws
        // NumberFormatException; the placeholder "Unknown CPU" parses as key Unknown with no Cpus
        // entry.
        String cpus = props.getProperty("Cpus");
        return Integer.parseInt(cpus);
    }

    List<String> getNetworkAdapters() {
        //  Example:
        //      Adapter0=AABBCCDDEEFF
        //      Adapter1=FFEEDDCCBBAA

        List<String> adapterList = new ArrayList<String>();

        Properties adapters = new Properties();
        try {
            adapters.load(new StringReader(network));
        } catch (IOException e) {
            // cannot happen: reading from StringReader
        }

        // Add all found entries to the adapterList.
        int i = 0;

        // Stops at the first missing index, so with Adapter0 and Adapter2 but no Adapter1 only
        // Adapter0's value is returned; the placeholder network text yields an empty list.
        while (true) {
            String key = NETWORK_ADAPTER_BASE_KEY + i;
            String mac = adapters.getProperty(key);
            if (mac == null) {
                break;
            }
            adapterList.add(mac);

            i++;
        }

        return adapterList;
    }

    /**
     * Replacing line breaks keeps each multi-line Properties value on its single output line.
     */
    private static String flatten(String s) {
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');

        return s;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Hardware:\n");

        Map<FieldID, String> hwKeyFields = getKeyFields();
        // HashMap iteration order is not tied to the enum order, so printed fields may not follow
        // the declaration order.
        for (FieldID id : hwKeyFields.keySet()) {
            Object value = hwKeyFields.get(id);
            sb.append("   ");
            sb.append(id.name());
            sb.append(" = ");
            sb.append(flatten("" + value));
            sb.append("\n");
        }
        return sb.toString();
    }

    void setField(FieldID fieldId, String value) {
        switch (fieldId) {
            case Cdrom:
                this.cdrom = value;
                break;
            case Cpu:
                this.cpu = value;
                break;
            case Disk:
                this.disk = value;
                break;
            case Display:
                this.display = value;
                break;
            case Ide:
                this.ide = value;
                break;
            case Memory:
                this.memory = value;
                break;
            case Network:
                this.network = value;
                break;
            case Scsi:
                this.scsi = value;
                break;
        }
    }
}
