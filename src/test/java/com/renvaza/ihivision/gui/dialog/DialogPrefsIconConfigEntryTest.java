/*
 * Builds the icon configuration entry in this VM and reaches its description area and type combo
 * box through reflection. It types a description, selects another index in the combo box and
 * checks the text is still there. The preferences and the icon kit are set up first, and the test
 * is skipped without a display.
 */
package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.draw.util.DefaultImageDataFactory;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The icon configuration entry of the preferences (New in the icon configuration table): a
 * description typed before the protocol type is changed is kept.
 */
class DialogPrefsIconConfigEntryTest {

    /**
     * Looks only at fields declared on the object's own class, not on its superclasses. The cast
     * is unchecked, so a wrong type shows up where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    void typedDescriptionSurvivesAChangeOfTheType() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConstantsOnce.init();
        // The preferences are created only if no instance exists yet, so an instance made earlier
        // in the same VM is kept.
        if (UserPrefs.instance() == null) {
            UserPrefs.createInstance();
        }
        Iconkit.createInstance(new DefaultImageDataFactory());
        DialogPrefsIconConfigEntry entry = new DialogPrefsIconConfigEntry();
        entry.setData(new ArrayList<>(), null, null, null);
        JTextArea description = field(entry, "textAreaDescription");
        JComboBox<?> type = field(entry, "comboBoxType");

        description.setText("pump hall");
        type.setSelectedIndex(1);
        assertEquals("pump hall", description.getText());
    }
}
