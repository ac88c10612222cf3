/*
 * Holds one text value per hardware component, each starting as placeholder text until it is set.
 * componentMap gives a snapshot of all eight values keyed by HardwareComponent, and toString
 * prints that snapshot. getNetworkAdapters and getCpuCount parse the network and CPU texts as
 * java.util.Properties text and pull single entries out of them.
 */
package com.renvaza.ihivision.hardwarekey;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The purpose of this class is to provide a storage for hardware data. All the 
 * information provided by this class is filled in by a natively implemented function
 * invoked by the Hardware Analyzer.
 */
public class HardwareData {

    /**
     * Declaration order fixes each constant's ordinal; setComponent and componentMap both cover
     * all eight constants.
     */
    enum HardwareComponent{
        Cpu,
        Memory,
        Disk,
        Display,
        Cdrom,
        Ide,
        Scsi,
        Network
    };

    /**
     * Placeholder values stay in place until setComponent or the native filler replaces them.
     */
    private String cpu = "Unknown CPU";
    private String memory = "Unknown Memory";
    private String disk = "Unknown Disk";
    private String network = "Unknown Interfaces";
    private String display = "Unknown Display Adapter";
    private String cdrom = "Unknown CDROM";
    private String ide = "Unknown IDE";
    private String scsi = "Unknown SCSI";

    HardwareData() {
    }

    /**
     * A new HashMap is built on each call, so later setComponent calls do not change a map already
     * returned.
     */
    Map<HardwareComponent, String> componentMap() {
        Map<HardwareComponent, String> result = new HashMap<HardwareComponent, String>();
        result.put(HardwareComponent.Cpu, cpu);
        result.put(HardwareComponent.Memory, memory);
        result.put(HardwareComponent.Disk, disk);
        result.put(HardwareComponent.Display, display);
        result.put(HardwareComponent.Network, network);
        result.put(HardwareComponent.Cdrom, cdrom);
        result.put(HardwareComponent.Ide, ide);
        result.put(HardwareComponent.Scsi, scsi);
        return result;
    }
    static final String NETWORK_ADAPTER_BASE_KEY = "Adapter";

    /**
     * Example: network text "Adapter0=A\nAdapter1=B\nAdapter3=D" gives [A, B], because the scan
     * stops at the first missing index and Adapter3 is never read. The placeholder text has no
     * Adapter0 entry, so it yields an empty list.
     */
    List<String> getNetworkAdapters() {
        List<String> result = new ArrayList<String>();
        Properties props = new Properties();
        try {
            // The exception is ignored, and whatever entries were parsed stay in props.
            props.load(new StringReader(network));
        } catch (IOException ex) {
        }
        int i = 0;
        String value;
        while ((value = props.getProperty(NETWORK_ADAPTER_BASE_KEY + i)) != null) {
            result.add(value);
            ++i;
        }
        return result;
    }

    /**
     * Replaces each CR and LF with a space so that a multi-line value prints on one line; "a\r\nb"
     * becomes "a  b".
     */
    private static String stripLineBreaks(String string) {
        return string.replace('\n', ' ').replace('\r', ' ');
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Hardware:\n");
        Map<HardwareComponent, String> hardwareComponentMap = componentMap();
        // Iteration follows the HashMap, so the lines need not come out in enum order.
        for (HardwareComponent hardwareComponent : hardwareComponentMap.keySet()) {
            Object data = hardwareComponentMap.get(hardwareComponent);
            result.append("   ").append(hardwareComponent.name()).
                  append(" = ").append(stripLineBreaks(String.valueOf(data))).
                  append("\n");
        }
        return result.toString();
    }

    /**
     * The default branch is empty; every constant has its own case.
     */
    void setComponent(HardwareComponent component, String value){
        switch(component){
            case Cpu: cpu = value; break;
            case Memory: memory = value; break;
            case Disk: disk = value; break;
            case Display: display = value; break;
            case Network: network = value; break;
            case Cdrom: cdrom = value; break;
            case Ide: ide = value; break;
            case Scsi: scsi = value; break;
            default: 
        }
    }
    
    /**
     * Reads the "Cpus" entry of the CPU text as a decimal int. When the entry is absent,
     * Integer.parseInt(null) throws NumberFormatException, which is what the placeholder CPU text
     * leads to.
     */
    public int getCpuCount() throws IOException{
        Properties props = new Properties();
        props.load(new StringReader(cpu));
        return Integer.parseInt(props.getProperty("Cpus"));
    }
}
