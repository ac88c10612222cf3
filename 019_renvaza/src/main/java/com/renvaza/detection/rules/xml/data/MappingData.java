package com.renvaza.detection.rules.xml.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The mapping of the names that the rules use to the values of a data source: each
 * {@code <map name="..." value="..." target="Local|Remote"/>} says which value of the source a
 * name stands for, read at the local or at the remote end of a link.
 */
public class MappingData {

    public enum Target {
        Local, Remote
    }

    private final String name;
    private final String value;
    private final Target target;

    public MappingData(String name, String value, Target target) {
        this.name = name;
        this.value = value;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Target getTarget() {
        return target;
    }

    /** Reads the map elements of a mapping file, by name in file order. */
    public static Map<String, MappingData> read(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        Map<String, MappingData> mapping = new LinkedHashMap<String, MappingData>();
        NodeList maps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("map");
        for (int i = 0; i < maps.getLength(); i++) {
            Element map = (Element) maps.item(i);
            mapping.put(map.getAttribute("name"), new MappingData(map.getAttribute("name"), map.getAttribute("value"),
                    Target.valueOf(map.getAttribute("target"))));
        }
        return mapping;
    }
}
