/*
 * Splits the firmware version of a device into two properties under its Agent container: a
 * readable version string and an integer number. A subclass supplies three steps that getValue
 * chains in order. It fetches the MIB variable for the agent, turns it into the version string
 * and, for the number property only, turns that string into an int. build adds both properties.
 */
package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.MibVariable;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Trap;

import java.util.List;

/**
 * The firmware version of a device and its number (e.g. "x 1.2.3" and 1230), below the agent. A
 * device family gives the variable to read and how to read the version from it.
 */
public abstract class AbstractPropertyHandlerFirmwareVersion extends AbstractPropertyHandler {

    protected static final String FirmwareVersion = declarePropertyType("FirmwareVersion");

    protected static final String FirmwareVersionNumber = declarePropertyType("FirmwareVersionNumber");

    protected AbstractPropertyHandlerFirmwareVersion(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
        super(agentHandler, deviceHandler);
    }

    protected abstract MibVariable requestFirmwareVersionVariable(long agentId);

    protected abstract String calcFirmwareVersion(MibVariable firmwareVersionVariable);

    protected abstract int calcFirmwareVersionNumber(String firmwareVersion);

    @Override
    public ModelContainer build(long agentId, ModelContainer device, PropertyImplementation impl, PropertyType type,
            PropertyTypeBrowser typeBrowser, String params) {
        // Both properties go under the device's existing Agent child, not under the device itself;
        // build returns the container added for FirmwareVersionNumber.
        ModelContainer agent = device.getProperty("Agent");
        agent.addProperty(FirmwareVersion);
        return agent.addProperty(FirmwareVersionNumber);
    }

    @Override
    public String getValue(long agentId, long modelContainerID, String propertyType, Trap trap,
            List<ModelContainerContents> addValueList, PropertyImplementation impl) {
        // The variable is fetched and parsed on every call, for either property, because the
        // number is derived from the string.
        String firmwareVersion = calcFirmwareVersion(requestFirmwareVersionVariable(agentId));
        if (FirmwareVersionNumber.equals(propertyType)) {
            // E.g. a subclass that maps "x 1.2.3" to 1230 yields "1230". Any property type other
            // than FirmwareVersionNumber gets the version string itself.
            return Integer.toString(calcFirmwareVersionNumber(firmwareVersion));
        }
        return firmwareVersion;
    }
}
