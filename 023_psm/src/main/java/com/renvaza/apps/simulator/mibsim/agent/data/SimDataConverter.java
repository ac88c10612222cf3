package com.renvaza.apps.simulator.mibsim.agent.data;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.snmp.VarBind;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The data of a device dump: read from and written to its XML file (dump.xml, the dumper's
 * output and the simulated agent's input) and written as the text the PSM generator reads
 * (one "OID;TYPE;VALUE" line per value).
 *
 * <pre>
 * &lt;dump&gt;
 *   &lt;var oid="1.3.6.1.2.1.1.5.0" type="OCTET STRING" value="64656D6F"/&gt;
 * &lt;/dump&gt;
 * </pre>
 *
 * Types are INTEGER, OCTET STRING (hex), OBJECT IDENTIFIER, IP ADDRESS, COUNTER, GAUGE,
 * TIME TICKS, COUNTER64 and NULL.
 */
public class SimDataConverter {

    private static final Logger LOGGER = Logger.getLogger(SimDataConverter.class.getName());

    /** Reads the values of a dump file, in the order of the file. */
    public List<VarBind> readDump(String dumpXml) throws IOException {
        List<VarBind> vars = new ArrayList<VarBind>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dumpXml)).getDocumentElement();
            if (!"dump".equals(root.getTagName())) {
                throw new IOException(dumpXml + ": not a dump");
            }
            NodeList list = root.getElementsByTagName("var");
            for (int i = 0; i < list.getLength(); i++) {
                Element var = (Element) list.item(i);
                vars.add(new VarBind(new Oid(var.getAttribute("oid")), toValue(var.getAttribute("type"), var.getAttribute("value"))));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(dumpXml + ": " + e.getMessage(), e);
        }
        return vars;
    }

    /** Writes the values as a dump file. */
    public void writeDump(List<VarBind> vars, String dumpXml) throws IOException {
        try (Writer w = Files.newBufferedWriter(new File(dumpXml).toPath(), StandardCharsets.UTF_8)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dump>\n");
            for (VarBind var : vars) {
                w.write("  <var oid=\"" + var.getOid() + "\" type=\"" + getType(var.getValue()) + "\" value=\""
                        + toText(var.getValue()) + "\"/>\n");
            }
            w.write("</dump>\n");
        }
    }

    /** Writes the values of a dump file as text, one "OID;TYPE;VALUE" line each. */
    public void convertDumpToTxt(String dumpXml, String dumpTxt) {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(new File(dumpTxt).toPath(), StandardCharsets.UTF_8))) {
            for (VarBind var : readDump(dumpXml)) {
                out.println(var.getOid() + ";" + getType(var.getValue()) + ";" + toText(var.getValue()));
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "cannot convert " + dumpXml, e);
        }
    }

    /** The type name of a value. */
    public static String getType(Object value) {
        if (value instanceof Integer) {
            return "INTEGER";
        } else if (value instanceof OctetString) {
            return "OCTET STRING";
        } else if (value instanceof Oid) {
            return "OBJECT IDENTIFIER";
        } else if (value instanceof InetAddress) {
            return "IP ADDRESS";
        } else if (value instanceof Counter) {
            return "COUNTER";
        } else if (value instanceof Gauge) {
            return "GAUGE";
        } else if (value instanceof TimeTicks) {
            return "TIME TICKS";
        } else if (value instanceof Counter64) {
            return "COUNTER64";
        }
        return "NULL";
    }

    private static String toText(Object value) {
        if (value instanceof OctetString) {
            return ((OctetString) value).toHexString().replace(" ", "").toUpperCase();
        } else if (value instanceof InetAddress) {
            return ((InetAddress) value).getHostAddress();
        } else if (value instanceof Counter64) {
            return ((Counter64) value).getValue().toString();
        } else if (value instanceof Number) {
            return Long.toString(((Number) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    /** The value of a type name and its text; NULL and unknown types give null. */
    public static Object toValue(String type, String text) throws IOException {
        switch (type) {
            case "INTEGER":
                return Integer.valueOf(text);
            case "OCTET STRING":
                return OctetString.create(text);
            case "OBJECT IDENTIFIER":
                return new Oid(text);
            case "IP ADDRESS":
                return InetAddress.getByName(text);
            case "COUNTER":
                return new Counter(Long.parseLong(text));
            case "GAUGE":
                return new Gauge(Long.parseLong(text));
            case "TIME TICKS":
                return new TimeTicks(Long.parseLong(text));
            case "COUNTER64":
                return new Counter64(new BigInteger(text));
            default:
                return null;
        }
    }
}
