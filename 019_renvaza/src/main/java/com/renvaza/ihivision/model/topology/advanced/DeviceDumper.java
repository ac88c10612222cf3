/*
 * Writes a device's model container tree as an indented XML-like document, one element per
 * container named by its property type name. The element's attributes are the id, icon file name,
 * visibility, polling, history size, flags, translated value and GUI status, and the element may
 * hold a nested status configuration block. dump(File, Device) opens a file in ISO-8859-1, writes
 * an XML declaration and delegates to dump(PrintWriter, Device), which starts the recursive walk
 * at the device's root container with indent zero. The walk writes the opening tag via
 * outputDevice, then the sorted children one level deeper, then a closing tag built from the name
 * outputDevice returned. The shared instance holds no state.
 */
package com.renvaza.ihivision.model.topology.advanced;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.htmlgui.util.HtmlUtils;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceDumper {
    private static final DeviceDumper INSTANCE = new DeviceDumper();
    
    public static DeviceDumper instance() {
        return INSTANCE;
    }
    /**
     * The output file sits in outFolder, is named by the device's description string and is
     * overwritten if it exists; FileNotFoundException comes from FileOutputStream when the file
     * cannot be opened. The declared encoding matches the writer's charset.
     */
    public void dump(File outFolder, Device device) throws FileNotFoundException {
        File outFile = new File(outFolder, device.getDescriptionString());
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.ISO_8859_1));
        pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        pw.println();
        dump(pw, device);
        // Closing flushes the buffered writer; without it the tail of the document could stay
        // unwritten.
        pw.close();
    }
    public void dump(PrintWriter pw, Device device) {
        ModelContainer mc = device.getDevice();
        dump(pw, mc, 0);
    }
    
    /**
     * Depth-first walk where indent equals tree depth; each container's opening tag, nested
     * content and closing tag are written in that order.
     */
    private void dump(PrintWriter pw, ModelContainer root, int indent) {
        String pt = outputDevice(pw, root, indent);
        List<ModelContainer> rawList = root.getChildrenList();
        // A null child list means a leaf, which gets only its opening and closing tags.
        if (rawList != null) {
            // Sorting a copy leaves the container's own child list in its original order.
            List<ModelContainer> list = new ArrayList<>(rawList);
            Collections.sort(list, new Comparator<ModelContainer>() {
                @Override
                public int compare(ModelContainer o1, ModelContainer o2) {
                    // The sort key is type name plus id, compared as strings, so ids order
                    // lexicographically: "Port10" sorts before "Port3". A null id joins as the
                    // text "null".
                    String id1 = o1.getPropertyTypeName() + getId(o1);
                    String id2 = o2.getPropertyTypeName() + getId(o2);
                    return id1.compareTo(id2);
                }
            });
            for (ModelContainer mc : list) {
                dump(pw, mc, indent+1);
            }    
        }
        // The closing tag reuses the name returned by outputDevice, so it matches the opening tag
        // at the same indent.
        pw.println(HtmlUtils.indent(indent, "</", pt, ">"));
    }

    /**
     * Uses the instance string when it is non-empty, else the name of the device's PSM if a device
     * is attached, else null, which makes outputDevice omit the id attribute.
     */
    private String getId(ModelContainer mc) {
        String id = mc.getInstance();
        if (id != null && !id.isEmpty()) {
            return id;
        }
        if (mc.getDevice() != null ) {
            return mc.getDevice().getPsm().getName();
        }
        return null;
    }
    private String outputDevice(PrintWriter pw, ModelContainer mc, int indent) {
        String ptn = mc.getPropertyTypeName();
        StringBuilder sb = new StringBuilder(HtmlUtils.indent(indent, "<", ptn));
        String id = getId(mc);
        if (id != null) {
            sb.append(" id=\"").append(id).append("\"");
        }
        PropertyType pt = mc.getPropertyType();
        String icon = pt.getImage();
        // Backslashes become slashes so that only the last path segment is kept, whichever
        // separator was used: "img\\dev\\sw.png" gives "sw.png".
        icon = icon.replace("\\", "/");
        int idx = icon.lastIndexOf("/");
        if (idx >= 0) {
            icon = icon.substring(idx+1);
        }
        sb.append(" icon=\"").append(icon).append("\"");
        sb.append(" visible=\"").append(pt.getIsVisible()).append("\"");
        boolean polling = mc.getPolling();
        sb.append(" polling=\"").append(polling).append("\"");
        // pollinginterval appears only when polling is true.
        if (polling) {
            sb.append(" pollinginterval=\"").append(mc.getPollingInterval()).append("\"");
        }
        sb.append(" history=\"").append(mc.getRecordHistoryRingbufferSize()).append("\"");
        sb.append(" writable=\"").append(pt.getIsWritable()).append("\"");
        sb.append(" variable=\"").append(pt.getIsVariable()).append("\"");
        sb.append(" changeOnTrap=\"").append(pt.getIsChangableByTrap()).append("\"");
        
        // The value label is translated and then escaped; a null or empty result leaves out the
        // value attribute.
        String value = StringUtilities.htmlise( Translator.instance().getTranslation(mc.getValueLabel()));
        if (value != null && !value.isEmpty()) {
            sb.append(" value=\"").append(value).append("\"");
        }
        
        // Only the first GUI container's status is written; with none, there are no status
        // attributes and no StatusConfiguration block.
        GuiContainerImpl gc = mc.getFirstGuiContainer();
        if (gc != null) {
            sb.append(" calcstatus=\"").append(gc.getModelStatus().getDetermineStatus()).append("\"");
            sb.append(" forwardstatus=\"").append(gc.getForwardStatus()).append("\"");
            sb.append(" status=\"").append(gc.getModelStatus().getStatusLabel()).append("\"");
        }
        // The opening tag is never self-closing, because the caller always writes a separate
        // closing tag.
        sb.append(">");
        pw.println(sb.toString());
        // The status configuration is written one level deeper, inside the element and before any
        // child elements.
        if (gc != null) {
            StatusConfiguration statusConfiguration = gc.getModelStatus().getStatusConfiguration();
            if (statusConfiguration != null) {
                outputStatusConfig(pw, statusConfiguration, indent+1);
            }
        }
        return ptn;
    }
    
    /**
     * Entries are sorted by the concatenated refValue, operator and status strings, so the output
     * does not depend on the order of the configuration's list.
     */
    private void outputStatusConfig(PrintWriter pw, StatusConfiguration statusConfiguration, int indent) {
        pw.println(HtmlUtils.indent(indent, "<StatusConfiguration>"));
        
        List<StatusConfigEntry> entries = new ArrayList<>(statusConfiguration.getStatusConfigEntryList());
        Collections.sort(entries, new Comparator<StatusConfigEntry>() {

            @Override
            public int compare(StatusConfigEntry o1, StatusConfigEntry o2) {
                String s1 = o1.getRefValue() + o1.getOperator() + o1.getStatus();
                String s2 = o2.getRefValue() + o2.getOperator() + o2.getStatus();
                return s1.compareTo(s2);
            }
        });
        for (StatusConfigEntry entry : entries) {
            StringBuilder sb = new StringBuilder(HtmlUtils.indent(indent+1, "<Entry config=\""));
            sb.append(StringUtilities.htmlise(entry.toPrintableString()));
            sb.append( "\"/>");
            pw.println(sb.toString());
        }
        pw.println(HtmlUtils.indent(indent, "</StatusConfiguration>"));
    }
    
    
}
