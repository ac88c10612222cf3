/*
 * Builds icon links for Balluff IO-Link ports. The ports are grouped by device, and each device
 * takes one progress step. For each port, its "RemSysDesc" parameter is turned into a translation
 * key scoped to the device's module. The translated text is used as an icon file name inside that
 * module's icon folder. Each result is queued as a deferred TopologyLink.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalluffTopologyDiscovery extends TopologyDiscoveryTask
{
    private static final int PRIORITY = 1;
    private static final String IO_LINK_PORT_TYPE = "IoLinkPort";
    private static final String DEFAULT_ICON_KEY = "BALLUFF_DEFAULT";

    @Override
    public void discover(GuiContainerImpl topologyFile, List<DevicePort> devicePorts,
       List<DeviceEntry> deviceEntries)
    {
        Map<Device, List<DevicePort>> portsByDevice = groupPortsByDevice(devicePorts);
        startProgress(portsByDevice.size());

        for(Device device : portsByDevice.keySet())
        {
            // The step is reported before the PSM check, so a device without a PSM still uses up
            // its progress step.
            reportDeviceProgress("${TOPOLOGY_BALLUFF_READING_SENSORS}", device);

            Psm psm = device.getPsm();

            if(psm == null)
            {
                continue;
            }

            for(DevicePort port : portsByDevice.get(device))
            {
                String rawTranslationKey = port.container.getPortParameter("RemSysDesc",
                   false);
                // A port with an empty description produces no link.
                if(rawTranslationKey.isEmpty())
                {
                    continue;
                }
                String translationKey = toTranslationKey(rawTranslationKey, psm);
                String translatedText = Translator.instance().getTranslation(
                   translationKey);
                // A translation without a dot is not taken as a file name, so the default key of
                // the same module is translated instead; that result is used without a further
                // check.
                if(!translatedText.contains("."))
                {
                    translationKey = toTranslationKey(DEFAULT_ICON_KEY, psm);
                    translatedText = Translator.instance().getTranslation(translationKey);
                }
                // For example, module identifier "M" and text "sensor.png" give
                // "PSM<M>/icon/sensor.png".
                String iconFileName = "PSM<" + device.getPsm().getModuleIdentifier()
                   + ">/" + "icon" + "/" + translatedText;
                addDeferredTask(new TopologyLink(port, iconFileName, getTitleKey(),
                   PRIORITY));
            }
        }
    }

    /**
     * Replaces every character that is not a letter or digit with '_', then drops only the
     * trailing underscores. For example, raw "BNI IOL-302 " with module "M" becomes
     * "BNI_IOL_302_", then "BNI_IOL_302", giving "${M:BNI_IOL_302}".
     */
    private String toTranslationKey(String rawKey, Psm module)
    {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < rawKey.length(); i++)
        {
            char c = rawKey.charAt(i);
            if(Character.isLetterOrDigit(c))
            {
                builder.append(c);
            }
            else
            {
                builder.append("_");
            }
        }
        
        // Remove Trailing separators
        while(builder.length() > 0 && builder.charAt(builder.length() - 1) == '_')
        {
            builder.deleteCharAt(builder.length() - 1);
        }

        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("${");
        keyBuilder.append(module.getModuleIdentifier());
        keyBuilder.append(":");
        keyBuilder.append(builder.toString());
        keyBuilder.append("}");

        return keyBuilder.toString();
    }

    /**
     * Keeps only port containers whose property type is "IoLinkPort". Each device's ports stay in
     * input order, but devices come out in HashMap order.
     */
    private Map<Device, List<DevicePort>> groupPortsByDevice(List<DevicePort> devicePorts)
    {
        Map<Device, List<DevicePort>> portsByDevice = new HashMap<Device, List<DevicePort>>();

        for(DevicePort port : devicePorts)
        {
            if(!(port.container.isPort()
               && IO_LINK_PORT_TYPE.equals(port.container.getPropertyTypeName())))
            {
                continue;
            }

            List<DevicePort> portsOfDevice = portsByDevice.get(port.device);
            if(portsOfDevice == null)
            {
                portsOfDevice = new ArrayList<DevicePort>();
                portsByDevice.put(port.device, portsOfDevice);
            }
            portsOfDevice.add(port);
        }

        return portsByDevice;
    }

    @Override
    protected String getTitleKey()
    {
        return "${TOPOLOGY_DISCOVERY_BALLUFF}";
    }

    @Override
    protected String getVendorName()
    {
        return "BALLUFF";
    }
}
