package cmf.base.spec;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.iterators.ArrayIterator;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Diese Klasse enthält allgemeine Funktionen zur Auslesung von Konfiguration aus
 * Spezifikations-Dateien für die Verwendung durch Personality-Ausleger.
 *
 */
public class GeneralConfigurationHelper {

    public static Iterable<PropertyDescriptor> propertiesIterable(final Class type) {
        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(type);
        // All calls to iterator() return the same iterator, so the Iterable can be traversed only
        // once; a second loop sees no elements.
        final Iterator<PropertyDescriptor> descriptorIterator = new ArrayIterator(propertyDescriptors);
        return new Iterable<PropertyDescriptor>() {
            @Override
            public Iterator<PropertyDescriptor> iterator() {
                return descriptorIterator;
            }
        };
    }

    /**
     * Diese Funktion überträgt die Attribute des übergebenen Knotens auf die
     * Properties der Bean, deren Konfigurations-Name dem Attributnamen entspricht.
     *
     * @param node der Knoten mit den Attributen
     * @param bean das zu befüllende Objekt
     */
    public static void transferAttributesToObject(org.w3c.dom.Node node, Object bean) {
        // A node without attributes leaves the bean unchanged.
        if (!node.hasAttributes()) {
            return;
        }

        // Each bean property looks for an attribute named by buildConfigurationName, so property
        // maxSize reads attribute "max-size". Properties without a matching attribute keep their
        // value.
        for (PropertyDescriptor currentDescriptor : propertiesIterable(bean.getClass())) {
            String correspondingAttributeName = buildConfigurationName(currentDescriptor.getName());
            NamedNodeMap attributeMap = node.getAttributes();
            Node attributeNode = attributeMap.getNamedItem(correspondingAttributeName);
            if (attributeNode == null) {
                continue;
            }
            try {
                // BeanUtils converts the text to the property type. A failure aborts the transfer
                // after earlier properties have already been set.
                BeanUtils.setProperty(bean, currentDescriptor.getName(), attributeNode.getNodeValue());
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
    }

    /**
     * Diese Methode transformiert den eingehenden Konfigurations-Namen in einen
     * Property-Namen, der dem Java Bean-Modell entspricht.
     *
     * Aus mit '-' getrennten Teilen wird dabei camelCase.
     *
     * @param configurationName
     * @return
     */
    public static String buildPropertyName(String configurationName) {
        // Example: "max-pool-size" becomes "maxPoolSize". StringTokenizer drops empty parts, so
        // "a--b" gives "aB", "-a" gives "a" and an empty input gives "".
        StringBuilder buffer = new StringBuilder();
        boolean firstToken = true;
        StringTokenizer tokenizer = new StringTokenizer(configurationName, "-");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (firstToken) {
                buffer.append(token);
                firstToken = false;
            } else {
                buffer.append(Character.toUpperCase(token.charAt(0)));
                buffer.append(token.substring(1));
            }
        }
        return buffer.toString();
    }

    /**
     * Diese Methode transformiert den eingehenden Property-Namen in einen
     * Konfigurations-Namen.
     *
     * Aus camelCase wird dabei mit '-' getrennt klein-geschrieben.
     *
     * @param propertyName
     * @return
     */
    public static String buildConfigurationName(String propertyName) {
        // Each capital starts a new part, so "maxPoolSize" becomes "max-pool-size". A leading or
        // repeated capital also gets a dash, so "URL" becomes "-u-r-l".
        StringBuilder buffer = new StringBuilder();
        int lastIndex = 0;
        for (int index = 0; index < propertyName.length(); index++) {
            if (Character.isUpperCase(propertyName.charAt(index))) {
                buffer.append(propertyName.substring(lastIndex, index));
                buffer.append("-");
                lastIndex = index;
            }
        }
        buffer.append(propertyName.substring(lastIndex));
        // The fixed locale keeps the lower-casing independent of the default locale, for example
        // the Turkish dotless i.
        return buffer.toString().toLowerCase(Locale.ENGLISH);
    }

    private static final Logger LOGGER = Logger.getLogger(GeneralConfigurationHelper.class.getPackage().getName());

}
