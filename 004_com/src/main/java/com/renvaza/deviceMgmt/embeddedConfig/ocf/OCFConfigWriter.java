package com.renvaza.deviceMgmt.embeddedConfig.ocf;

import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Writes a device configuration in the format {@link OCFDataParser} reads. Only the tables the
 * reference structure names as nodes are written (all tables where there is none), and of
 * their columns either all ({@link MODE#NONE}) or only those that can be written to a device
 * ({@link MODE#WRITEABLES}). A value that is not set is left out.
 */
public class OCFConfigWriter {

    public enum MODE {
        /** every column of the tables */
        NONE,
        /** only the columns that a device lets write (read-write, read-create) */
        WRITEABLES
    }

    private OCFConfigWriter() {
    }

    public static void write(MODE mode, Root referenceStructure, OCFConfig config, OutputStream out) throws IOException {
        Set<String> nodes = getNodeNames(referenceStructure);
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OCF>\n");
        w.write("  <Header");
        attribute(w, "productId", config.getProductId());
        attribute(w, "username", config.getUsername());
        attribute(w, "securityLevel", config.getSecurityLevel());
        w.write(">\n");
        if (config.getVersion() != null && config.getVersion().getMajorNo() != null) {
            w.write("    <Version major=\"" + config.getVersion().getMajorNo() + "\" minor=\"" + config.getVersion().getMinorNo()
                    + "\" bugfix=\"" + config.getVersion().getBugfixNo() + "\"/>\n");
        }
        w.write("  </Header>\n");
        for (DefaultMibTable table : config.getTables()) {
            if (nodes == null || nodes.contains(table.getName())) {
                writeTable(w, mode, table);
            }
        }
        w.write("</OCF>\n");
        w.flush();
    }

    /** The node names of the reference structure, or null where there is none. */
    private static Set<String> getNodeNames(Root referenceStructure) {
        if (referenceStructure == null || referenceStructure.getCONFIGDATA() == null) {
            return null;
        }
        Set<String> names = new HashSet<String>();
        for (Root.CONFIGDATA.MIB mib : referenceStructure.getCONFIGDATA().getMIB()) {
            for (Root.CONFIGDATA.MIB.Node node : mib.getNode()) {
                names.add(node.getName());
            }
        }
        return names;
    }

    private static void writeTable(Writer w, MODE mode, DefaultMibTable table) throws IOException {
        String[] names = table.getAttributeNames();
        ObjectType[] types = table.getAttributes();
        w.write("  <Table name=\"" + escape(table.getName()) + "\">\n");
        Iterator<MibTableEntry> it = table.getIterator();
        while (it.hasNext()) {
            MibTableEntry entry = it.next();
            w.write("    <Entry index=\"" + entry.getIndex() + "\">\n");
            for (int i = 0; i < names.length; i++) {
                if (mode == MODE.WRITEABLES && !types[i].isWriteable()) {
                    continue;
                }
                Object value;
                try {
                    value = entry.getValue2(names[i]);
                } catch (RuntimeException e) {
                    // no such instance or object: not part of the configuration
                    continue;
                }
                if (value == null) {
                    continue;
                }
                w.write("      <Value name=\"" + escape(names[i]) + "\">"
                        + escape(types[i].getSyntax().convertAsn1Object2String(value, Syntax.Format.asn1Format, null))
                        + "</Value>\n");
            }
            w.write("    </Entry>\n");
        }
        w.write("  </Table>\n");
    }

    private static void attribute(Writer w, String name, String value) throws IOException {
        if (value != null) {
            w.write(" " + name + "=\"" + escape(value) + "\"");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
