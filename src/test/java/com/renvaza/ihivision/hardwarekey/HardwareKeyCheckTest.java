package com.renvaza.ihivision.hardwarekey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.hardwarekey.HardwareData.FieldID;

import org.junit.jupiter.api.Test;

/**
 * The hardware key that a licence names is compared with the hardware it runs on: it is refused
 * when none of its network adapters is there, or when more than five other parts differ.
 */
class HardwareKeyCheckTest {

    private static HardwareData hardware(String adapters, String cpu, String disk) {
        HardwareData data = new HardwareData();
        data.setField(FieldID.Network, adapters);
        data.setField(FieldID.Cpu, cpu);
        data.setField(FieldID.Disk, disk);
        return data;
    }

    private static HardwareData allPartsChanged(String adapters) {
        HardwareData data = hardware(adapters, "Cpus=8", "ssd 2TB");
        for (FieldID id : FieldID.values()) {
            if (id != FieldID.Network && id != FieldID.Cpu && id != FieldID.Disk) {
                data.setField(id, "other " + id);
            }
        }
        return data;
    }

    @Test
    void thisMachinesKeyIsReadAndAnotherMachinesKeyRefused() throws Exception {
        // as HardwareKeyDemo and the kernel do: the native reader (README: licence) reads this machine
        LibraryHelper.loadLibrary("hardwarekey");
        String here = HardwareAnalyzer.getHardwareKey();
        assertTrue(HardwareKeyCoder.isHardwareKeyWithNetworkInterfaces(here), here);
        assertTrue(HardwareValidator.isHardwareKeyValid(here));

        HardwareData elsewhere = HardwareAnalyzer.getHardwareKeyData();
        elsewhere.setField(FieldID.Network, "Adapter0=00A0BE0000FF");
        assertFalse(HardwareValidator.isHardwareKeyValid(HardwareKeyCoder.encodeHardwareKey(elsewhere)));
        assertFalse(KeyValidator.validateKey(HardwareKey.buildKey(elsewhere)));
    }

    @Test
    void aKeyWithAllOtherPartsChangedIsRefusedByBothValidators() {
        HardwareData here = hardware("Adapter0=00A0BE000001\nAdapter1=00A0BE000002", "Cpus=4", "disk 500GB");
        HardwareData changed = allPartsChanged("Adapter0=00A0BE000001");

        HardwareValidator.HardwareValidation validation =
                HardwareValidator.validateHardwareKey(HardwareKeyCoder.encodeHardwareKey(here), changed);
        assertEquals(1, validation.matchingNetworkAdapters);
        assertEquals(7, validation.differences);
        assertFalse(HardwareValidator.isValid(validation));

        // the older validator of part 004 reads the same key layout
        KeyValidator.MatchResult result = KeyValidator.compareKey(HardwareKey.buildKey(here), changed);
        assertEquals(1, result.matchingAdapters);
        assertFalse(KeyValidator.isAcceptable(result));
    }

    @Test
    void toleranceIsFiveChangedPartsWithOneAdapterLeft() {
        assertTrue(HardwareValidator.isValid(new HardwareValidator.HardwareValidation(1, 5)));
        assertFalse(HardwareValidator.isValid(new HardwareValidator.HardwareValidation(1, 6)));
        assertFalse(HardwareValidator.isValid(new HardwareValidator.HardwareValidation(0, 0)));
    }

    @Test
    void keyFormatIsCheckedBeforeAnyHardwareIsRead() {
        // both validators refuse a malformed key before they read the hardware
        String key = HardwareKeyCoder.encodeHardwareKey(hardware("Adapter0=00A0BE000001", "Cpus=2", "d"));
        String broken = key.substring(0, key.length() - 1) + (key.endsWith("0") ? "1" : "0");
        assertFalse(HardwareValidator.isHardwareKeyValid(broken));
        assertFalse(KeyValidator.validateKey(broken));
        assertFalse(KeyValidator.validateKey(null));
        // a key without network adapters has the right form but names no machine
        String noAdapters = HardwareKeyCoder.encodeHardwareKey(hardware("", "Cpus=2", "d"));
        assertTrue(HardwareKeyCoder.isHardwareKey(noAdapters));
        assertFalse(HardwareKeyCoder.isHardwareKeyWithNetworkInterfaces(noAdapters));
        assertFalse(HardwareKey.isNonZeroKey(noAdapters));
    }
}
