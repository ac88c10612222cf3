/*
 * Loads one description with two configurations and drives them through the kernel's performer
 * manager. The device has only a sysObjectID, which is all the SnmpAgent classification requires.
 * Contact is implemented by ActionPerformer: its action values name actionimplementation entries
 * whose Set and Poll commands run when the action is written, and its DICTIONARY values can be
 * referenced from those commands as $name. Triggers is implemented by AgentSnmpActionPerformer,
 * where each trigger pairs a MIBVAR with the VALUE to write. Each test reads, writes a table built
 * from name/value pairs and reads again, then checks the returned statuses for STATUS_ERROR and
 * the re-read value against what the device should hold.
 */
package com.renvaza.ihivision.multiconfig.performer;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 2, actions: ActionPerformer runs the action commands of its description on the snmpd of
 * .ci/run with the written values in its dictionary, AgentSnmpActionPerformer writes the value of a
 * trigger; a set that the device refuses fails the action, and a poll that reaches its limit ends
 * with its configured result.
 */
class ActionPerformerTest {

    /**
     * setContact and setNote copy written values into sysContact.0 through $contact and
     * $contactNote, and setName writes the literal 'other' into sysName.0. waitServices has a
     * maxpollcount of 1, so a single poll already reaches the limit and its polllimitretval
     * decides the result. The &gt; is the XML escape for > inside the attribute, so the expression
     * reads sysServices.0 >= 0.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='Contact' type='SingleValue'>"
            + "<configvalue name='contact' type='String'/><configvalue name='apply' type='Action'/>"
            + "<configvalue name='rename' type='Action'/><configvalue name='wait' type='Action'/>"
            + "<configvalue name='contactNote' type='String'/><configvalue name='applyNote' type='Action'/></configuration>"
            + "<implementation name='ContactAction' configuration='Contact' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.ActionPerformer'>"
            + "<implvalue name='contact'><property name='MIBVAR' value='sysContact'/>"
            + "<property name='INSTANCE' value='0'/><property name='DICTIONARY' value='true'/></implvalue>"
            + "<implvalue name='apply'><property name='ACTION' value='setContact'/></implvalue>"
            + "<implvalue name='rename'><property name='ACTION' value='setName'/></implvalue>"
            + "<implvalue name='wait'><property name='ACTION' value='waitServices'/></implvalue>"
            + "<implvalue name='contactNote'><property name='DICTIONARY' value='true'/></implvalue>"
            + "<implvalue name='applyNote'><property name='ACTION' value='setNote'/></implvalue>"
            + "<actionimplementation actionid='setContact'>"
            + "<command type='Set' mibvariable='sysContact' instance='0' expression='$contact'/>"
            + "</actionimplementation>"
            + "<actionimplementation actionid='setName'>"
            + "<command type='Set' mibvariable='sysName' instance='0' expression='other'/>"
            + "</actionimplementation>"
            + "<actionimplementation actionid='waitServices'>"
            + "<command type='Poll' expression='sysServices.0 &gt;= 0' pollintdezisec='1' maxpollcount='1'"
            + " polllimitretval='Ok'/>"
            + "</actionimplementation>"
            + "<actionimplementation actionid='setNote'>"
            + "<command type='Set' mibvariable='sysContact' instance='0' expression='$contactNote'/>"
            + "</actionimplementation></implementation>"
            + "<configuration name='Triggers' type='SingleValue'><configvalue name='markContact' type='Action'/>"
            + "<configvalue name='markName' type='Action'/></configuration>"
            + "<implementation name='TriggersSnmp' configuration='Triggers' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.AgentSnmpActionPerformer'>"
            + "<implvalue name='markContact'><property name='MIBVAR' value='sysContact'/>"
            + "<property name='VALUE' value='marked'/></implvalue>"
            + "<implvalue name='markName'><property name='MIBVAR' value='sysName'/>"
            + "<property name='VALUE' value='marked'/></implvalue></implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    /**
     * Three writes against one device, in turn: an action that uses a written value, an action the
     * device refuses, and a poll that hits its limit.
     */
    @Test
    void runsTheActionWithTheWrittenValues() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription contact = manager.getConfigDescription("Contact");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, contact);
        // The nanoTime suffix makes the value differ from anything an earlier run left in
        // sysContact, so the later equality holds only if this write reached the device.
        String value = "noc" + System.nanoTime();

        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // contact and apply go in the same write, and setContact's $contact resolves to the value
        // written in this call, not to the value read before it.
        List<ObjectConfigStatus> applied = perform(manager,
                () -> manager.writeObjsData(List.of(identity), values("contact", value, "apply", "1"),
                        DataContainerFactory.newConfigVarOrigInstTable()), identity);
        assertTrue(applied.stream().noneMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_ERROR), applied.toString());
        // The second read refreshes the manager's data, so the assertion sees the device's
        // sysContact after the action ran.
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        assertEquals(value, manager.getIntersectionData(contact, List.of(device)).toConfigSingleDataContainer()
                .getConfigData("contact").varValue);

        // rename writes the literal 'other' to sysName, which this device refuses; the refused set
        // becomes a STATUS_ERROR whose first message begins with 'Action failed', and only the
        // first message of each status is examined.
        List<ObjectConfigStatus> refused = perform(manager,
                () -> manager.writeObjsData(List.of(identity), values("rename", "1"),
                        DataContainerFactory.newConfigVarOrigInstTable()), identity);
        assertTrue(refused.stream().anyMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_ERROR
                && s.getMessages().get(0).startsWith("Action failed")), refused.toString());

        // A poll whose expression still holds at its limit ends with the configured result, Ok.
        List<ObjectConfigStatus> polled = perform(manager,
                () -> manager.writeObjsData(List.of(identity), values("wait", "1"),
                        DataContainerFactory.newConfigVarOrigInstTable()), identity);
        assertTrue(polled.stream().noneMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_ERROR), polled.toString());
    }

    /** A written value whose name starts with the name of another written value keeps its own value. */
    @Test
    void aVariableIsNotReplacedByOneWhoseNameIsItsPrefix() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription contact = manager.getConfigDescription("Contact");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, contact);
        String note = "note" + System.nanoTime();

        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // contactNote starts with the name contact, so with contact set to 'noc', a replacement
        // that matched the shorter name first would turn $contactNote into 'nocNote'. applyNote
        // runs setNote, and sysContact must end up as note itself.
        List<ObjectConfigStatus> applied = perform(manager,
                () -> manager.writeObjsData(List.of(identity), values("contact", "noc", "contactNote", note, "applyNote", "1"),
                        DataContainerFactory.newConfigVarOrigInstTable()), identity);
        assertTrue(applied.stream().noneMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_ERROR), applied.toString());
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        assertEquals(note, manager.getIntersectionData(contact, List.of(device)).toConfigSingleDataContainer()
                .getConfigData("contact").varValue);
    }

    /** AgentSnmpActionPerformer: a trigger set to 1 writes its VALUE; one the device refuses ends in an error. */
    @Test
    void triggersWriteTheirValue() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription triggers = manager.getConfigDescription("Triggers");
        ConfigDescription contact = manager.getConfigDescription("Contact");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity trigger = new ConfigIdentity(device, triggers);
        ConfigIdentity read = new ConfigIdentity(device, contact);

        perform(manager, () -> manager.readObjsData(List.of(trigger)), trigger);
        assertEquals("0", manager.getIntersectionData(triggers, List.of(device)).toConfigSingleDataContainer()
                .getConfigData("markContact").varValue, "a trigger reads as 0");
        // markContact at 1 writes its VALUE 'marked' into sysContact. markName at 0 writes
        // nothing: the same trigger at 1 is refused at the end of this test, while this call has
        // no error.
        List<ObjectConfigStatus> written = perform(manager, () -> manager.writeObjsData(List.of(trigger),
                values("markContact", "1", "markName", "0"), DataContainerFactory.newConfigVarOrigInstTable()), trigger);
        assertTrue(written.stream().noneMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_ERROR), written.toString());
        // The Triggers configuration has no value that reads sysContact, so the Contact
        // configuration of the same device is read to see what markContact wrote.
        perform(manager, () -> manager.readObjsData(List.of(read)), read);
        assertEquals("marked", manager.getIntersectionData(contact, List.of(device)).toConfigSingleDataContainer()
                .getConfigData("contact").varValue);

        List<ObjectConfigStatus> refused = perform(manager, () -> manager.writeObjsData(List.of(trigger),
                values("markName", "1"), DataContainerFactory.newConfigVarOrigInstTable()), trigger);
        // Only the last returned status has to be an error here.
        assertEquals(ObjectConfigStatus.Status.STATUS_ERROR, refused.get(refused.size() - 1).getObjStatus(), refused.toString());
    }
}
