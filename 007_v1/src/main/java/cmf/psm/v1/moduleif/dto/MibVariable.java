package cmf.psm.v1.moduleif.dto;

/**
 * One SNMP variable as read for a module. An empty value stands for a variable that could not be
 * read.
 */
public class MibVariable {

    private String name = "";

    private String instance = "";

    private String oidString = "";

    private String value = "";

    private boolean valueSet = false;

    private String enumStrValue = "";

    /**
     * Empty gives 0; the value is parsed as a long and truncated, like the kernel's variables do.
     */
    public int getIntValue() {
        if (value == null || value.length() == 0) {
            return 0;
        }
        return (int) Long.parseLong(value.trim());
    }

    /**
     * The last len sub-identifiers of the OID, e.g. 1 gives the row index of a table column.
     */
    public String getOidFromEnd(int len) {
        String[] parts = oidString.split("\\.");
        if (len > parts.length) {
            len = parts.length;
        }
        StringBuilder ret = new StringBuilder();
        for (int i = parts.length - len; i < parts.length; i++) {
            if (ret.length() > 0) {
                ret.append('.');
            }
            ret.append(parts[i]);
        }
        return ret.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getOidString() {
        return oidString;
    }

    public void setOidString(String oidString) {
        this.oidString = oidString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isValueSet() {
        return valueSet;
    }

    public void setValueSet(boolean valueSet) {
        this.valueSet = valueSet;
    }

    public String getEnumStrValue() {
        return enumStrValue;
    }

    public void setEnumStrValue(String enumStrValue) {
        this.enumStrValue = enumStrValue;
    }

}
