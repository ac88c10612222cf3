package com.renvaza.ihivision.service.taskexecutor;

public class DeviceConfigSaveTaskUtils {
    
    /**
     * Retrieves the ip address in the renvaza format for example:
     * 192_168_000_003
     *
     * @param address address to be converted
     * @return the formated ip address
     * @throws java.lang.IllegalArgumentException in case of passing an invalid
     * ip address as parameter
     */
    public static String getExtendedAddress(String address) {
        if (address == null || address.isEmpty()) {
            throw new IllegalArgumentException(" Invalid ip Address string: "
                    + address);
        }
        String[] groups = address.split("\\.");
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            switch (group.length()) {
                case 1:
                    groups[i] = "00" + group;
                    break;
                case 2:
                    groups[i] = "0" + group;
                    break;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String group : groups) {
            sb.append(group);
            sb.append("_");
        }
        return sb.toString().substring(0, 15); // drops the delimiter after the last group

    }
}
