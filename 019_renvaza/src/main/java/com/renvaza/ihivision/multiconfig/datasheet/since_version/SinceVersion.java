/*
 * Stamps implementation entries in every directory named multiconfig with version-history lines,
 * working out from hard-coded name tables which table first lists each implementation. When the
 * class loads, the root folder is resolved and scanned recursively, so the directory list is fixed
 * before main runs. main turns each name array into a sorted, duplicate-free set and diffs
 * consecutive tables from 40 up to 60. From every step before 51 it keeps only names still present
 * in the 51 table, then hands each resulting list with a version string to
 * insertAfterALinePattern. That method runs one LinePatternInserterAfterXmlEndTag per name and
 * directory and adds up the counts, which main prints as a grand total.
 */
package com.renvaza.ihivision.multiconfig.datasheet.since_version;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.ant.LinePatternInserterAfterXmlEndTag;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * All state is static and is set up during class initialisation; the shown code only ever uses the
 * class through main and never creates an instance. The name arrays are declared after main, but
 * they are static finals, so they are all filled in before main starts, and their position in the
 * class does not matter.
 */
public class SinceVersion{

    /**
     * Starting point for the directory scan and used nowhere else. The relative path string is
     * handed to FileSystemHelper.findFile as is. If the File it returns is not a readable
     * directory, listFiles in getMultiConfigDirs yields null and the for-each loop there throws.
     * That aborts class initialisation before main prints anything.
     */
    private static final File root = FileSystemHelper.findFile("../src-cmf-psm-v1-modules/src/cmf/psm/v1");
    
    /**
     * Static initialisers run in textual order, so this field must stay below root:
     * getMultiConfigDirs(root) reads root while the class is still initialising, and with the two
     * swapped it would receive null. The list is computed once and shared by the echo loop in main
     * and by every insertAfterALinePattern call, so directories created during the run are never
     * visited.
     */
    private static final List<File> multiConfigDirs = getMultiConfigDirs(root);

    /**
     * Master switch for writing. While it is true, every insertAfterALinePattern call runs the
     * inserter against the multiconfig files. When it is false, all diffs are still computed and
     * printed, but each call returns 0 at once and the final total reads 0. The field is not
     * final, yet nothing in the shown code reassigns it.
     */
    private static boolean doInsert = true;
    /**
     * Gates the extra diagnostics routed through logAddRemove: the full 51 and 60 tables, the
     * removed lists and the added lists before the 51 filter. Anything written directly with
     * System.out.println, such as the since headers and the filtered lists that are actually
     * stamped, always appears whatever this flag holds.
     */
    private static boolean logAddRemove = false;

    /**
     * Works through the tables in ascending order: 40 on its own, then 40 to 41, 41 to 42, 42 to
     * 43, 43 to 44, 44 to 50, 50 to 51 and 51 to 60. Each step reads only the sets built at the
     * top and never the results of another step. Insertions are written as soon as each step
     * finishes, so an exception part-way leaves the earlier stamps on disk while the later steps
     * never run.
     */
    public static void main(String[] args) throws Exception {

        // Echoes the scanned directories first; these are exactly the directories every later
        // insertion visits. If nothing is listed here, each inserter call below has no directory
        // to work on and the final total stays 0. getCanonicalPath may throw IOException, which
        // main passes on through its throws clause.
        for(File file : multiConfigDirs) {
            System.out.println(file.getCanonicalPath());
        }

        // Running sum of the values returned by the eight insertAfterALinePattern calls below. It
        // counts what each inserter reports, not the number of names handed over, and it is
        // printed once after the last step.
        int numberOfModifications = 0;

        // Each array goes into a TreeSet, which drops repeated names and sorts by natural String
        // order. A name listed two or three times in one table, such as DialogPropertyProperty or
        // DialogStatusConfigString in the 40 table, therefore counts only once. Every list derived
        // below is printed and processed alphabetically, and digits sort before capitals, so
        // 802.1xGlobalImpl comes before ACADuringBoot.
        Set<String> impls40 = new TreeSet<String>(Arrays.asList(impls40args));
        Set<String> impls41 = new TreeSet<String>(Arrays.asList(impls41args));
        Set<String> impls42 = new TreeSet<String>(Arrays.asList(impls42args));
        Set<String> impls43 = new TreeSet<String>(Arrays.asList(impls43args));
        Set<String> impls44 = new TreeSet<String>(Arrays.asList(impls44args));
        Set<String> impls50 = new TreeSet<String>(Arrays.asList(impls50args));
        Set<String> impls51 = new TreeSet<String>(Arrays.asList(impls51args));
        Set<String> impls60 = new TreeSet<String>(Arrays.asList(impls60args));

        // These logAddRemove calls print the complete 51 and 60 sets, but only when logAddRemove
        // is true. The 51 set is the filter applied to every step before 50 to 51, and the 60 set
        // feeds only the last diff.
        logAddRemove("51 table");
        logAddRemove(impls51);
        logAddRemove("60 table");
        logAddRemove(impls60);
        logAddRemove("\nadded in 40");
        // The 40 table has no predecessor, so every name in it counts as added. Copying the set
        // into a new ArrayList lets retainAll shrink the copy while impls40 stays whole for the 40
        // to 41 diff further down.
        List<String> added40 = new ArrayList<String>(impls40);
        logAddRemove(added40);
        // The since headers and the filtered lists are printed directly, so the names that are
        // about to be stamped are visible even while logAddRemove is off.
        System.out.println("since 40");
        // retainAll keeps only the names still present in the 51 table, so an implementation that
        // is listed for 40 but dropped or renamed later gets no stamp. Example:
        // DialogPropertyProperty is in the 40 table, but the 51 table lists
        // DialogPropertyPropertyImpl instead, so it is removed here. DeviceDos is in both tables
        // and stays.
        added40.retainAll(impls51);
        System.out.println(added40);
        // Each surviving name is stamped with version value 400 in every multiconfig directory.
        // The first argument is the filtered list, not the full 40 set; passing added40 before the
        // retainAll would also stamp names the 51 table no longer has.
        numberOfModifications += insertAfterALinePattern(added40,"400");

        logAddRemove("\nremoved 40 -> 41");
        // Names in the 40 table but not the 41 table, kept only for logging; nothing is ever
        // removed from the files. Example: HmDeviceRestart is in the 40 table, while the 41 table
        // has only its Sequential and Parallel variants, so HmDeviceRestart lands here.
        List<String> removed4041 = new ArrayList<String>(impls40);
        removed4041.removeAll(impls41);
        logAddRemove(removed4041);
        // The set difference 41 minus 40 yields the names that first appear in the 41 table.
        // Example: DeviceRingRedTableImpl and HmDeviceReset are new here, and both are in the 51
        // table, so after the filter below they receive version 410.
        List<String> added4041 = new ArrayList<String>(impls41);
        added4041.removeAll(impls40);
        logAddRemove("added 40 -> 41");
        logAddRemove(added4041);
        System.out.println("since 41");
        added4041.retainAll(impls51);
        System.out.println(added4041);
        // Stamps the 41 arrivals with 410. A name present continuously from its first table onward
        // shows up in only one added list, so it gets one stamp. A name that leaves a table and
        // comes back in a later one would pass through two diffs and be handed to the inserter
        // twice, with two different version values.
        numberOfModifications += insertAfterALinePattern(added4041,"410");

        logAddRemove("\nremoved 41 -> 42");
        List<String> removed4142 = new ArrayList<String>(impls41);
        // Logged only. The 42 table keeps every name of the 41 table, so this list comes out empty
        // and prints as [] when logging is on.
        removed4142.removeAll(impls42);
        logAddRemove(removed4142);
        List<String> added4142 = new ArrayList<String>(impls42);
        // The names first listed in the 42 table include the Meinberg, Eem and Batwlc entries and
        // the HmSystem group.
        added4142.removeAll(impls41);
        logAddRemove("added 41 -> 42");
        logAddRemove(added4142);
        System.out.println("since 42");
        // The 51 filter drops several 42 arrivals. Example: HmSystem and SendTrapsBatWlc are new
        // in the 42 table, but the 51 table has no HmSystem and spells the other one
        // SendTrapsImBatWlc, so neither is stamped 420. HmNetwork and ServicesImMeinberg survive.
        added4142.retainAll(impls51);
        System.out.println(added4142);
        // Stamps the surviving 42 arrivals with 420. The inserter is still called when the list is
        // empty, but its loop over names then never runs, so the call adds 0.
        numberOfModifications += insertAfterALinePattern(added4142,"420");

        logAddRemove("\nremoved 42 -> 43");
        List<String> removed4243 = new ArrayList<String>(impls42);
        // Logged only. Example: DeviceSnmpV3Platform4 is in the 42 table but not the 43 table,
        // which lists DeviceSnmpV3ExtPlatform4 instead.
        removed4243.removeAll(impls43);
        logAddRemove(removed4243);
        List<String> added4243 = new ArrayList<String>(impls43);
        // The 43 table adds a large block of port and global configuration entries. Example:
        // DeviceSnmpV3ExtPlatform4 and 802.1xGlobalImpl first appear here, and both are also in
        // the 51 table.
        added4243.removeAll(impls42);
        logAddRemove("added 42 -> 43");
        logAddRemove(added4243);
        System.out.println("since 43");
        // The filter removes 43 arrivals that the 51 table no longer names. Example: SyslogImpl
        // and SyslogServerImpl are new in the 43 table but absent from the 51 table, so they are
        // dropped. DevicePortConfigurationImpl is kept and stamped 430.
        added4243.retainAll(impls51);
        System.out.println(added4243);
        // The 43 table repeats its ImplMagnum group three times; the TreeSet already reduced each
        // of those names to one entry, so each is handed to the inserter once.
        numberOfModifications += insertAfterALinePattern(added4243,"430");

        logAddRemove("\nremoved 43 -> 44");
        List<String> removed4344 = new ArrayList<String>(impls43);
        // Logged only. Example: HmRs2DeviceSoftware is in the 43 table but not the 44 table.
        removed4344.removeAll(impls44);
        logAddRemove(removed4344);
        List<String> added4344 = new ArrayList<String>(impls44);
        // Example: HmEagleDeviceTime is new in the 44 table and is also in the 51 table, so it
        // receives 440. SNMPV1V2AccessGlobalImp, also new here, is not in the 51 table and is
        // filtered out below.
        added4344.removeAll(impls43);
        logAddRemove("added 43 -> 44");
        logAddRemove(added4344);
        System.out.println("since 44");
        added4344.retainAll(impls51);
        System.out.println(added4344);
        // Stamps the 44 arrivals with 440. The 44 table lists its Platform5 names three times
        // over, but after set conversion and the diff each remaining name appears once in
        // added4344.
        numberOfModifications += insertAfterALinePattern(added4344,"440");

        logAddRemove("\nremoved 44 -> 50");
        List<String> removed4450 = new ArrayList<String>(impls44);
        // Logged only. Example: HmDeviceTopologyDiscovery is in the 44 table, while the 50 table
        // has only HmDeviceTopologyDiscoveryGlobal.
        removed4450.removeAll(impls50);
        logAddRemove(removed4450);
        List<String> added4450 = new ArrayList<String>(impls50);
        // Example: HmDeviceTopologyDiscoveryGlobal is new in the 50 table and is also in the 51
        // table, so it is stamped 500. HmSystem is in both the 44 and 50 tables and is therefore
        // not an arrival here.
        added4450.removeAll(impls44);
        logAddRemove("added 44 -> 50");
        logAddRemove(added4450);
        System.out.println("since 50");
        added4450.retainAll(impls51);
        System.out.println(added4450);
        // Last step that applies the 51 filter. The two steps after this use unfiltered difference
        // lists.
        numberOfModifications += insertAfterALinePattern(added4450,"500");

        logAddRemove("\nremoved 50 -> 51");
        List<String> removed5051 = new ArrayList<String>(impls50);
        // Logged only. Example: HmSystem is in the 50 table but not the 51 table.
        removed5051.removeAll(impls51);
        logAddRemove(removed5051);
        List<String> added5051 = new ArrayList<String>(impls51);
        // No retainAll is needed here: added5051 is built from impls51 itself, so every element is
        // already in the 51 table. Example: QRCodeGeneratorImpl and EpsonPrinterSystem are absent
        // from the 50 table and receive 510.
        added5051.removeAll(impls50);
        // Printed directly rather than through logAddRemove, so the 50 to 51 arrivals show
        // whatever the logging flag holds; the earlier steps show only their filtered lists.
        System.out.println("added 50 -> 51");
        System.out.println(added5051);
        // Stamps the 51 arrivals with 510. Together with the filtered earlier steps, each name of
        // the 51 table that first appears in some table from 40 to 51 and stays listed through 51
        // receives one version value.
        numberOfModifications += insertAfterALinePattern(added5051,"510");

        logAddRemove("\nremoved 51 -> 60");
        List<String> removed5160 = new ArrayList<String>(impls51);
        // Logged only. The 60 table holds just four names, none of them in the 51 table, so this
        // list is the whole 51 set; nothing in the files is removed because of it.
        removed5160.removeAll(impls60);
        logAddRemove(removed5160);
        List<String> added5160 = new ArrayList<String>(impls60);
        // 60 minus 51. Because none of the four names in the 60 table occurs in the 51 table, all
        // four end up in added5160. The 51 filter is not applied, since a name new in 60 is by
        // construction not in the 51 table and would always be dropped by it.
        added5160.removeAll(impls51);
        System.out.println("added 51 -> 60");
        System.out.println(added5160);
        // Stamps the 60 arrivals with 600. This is the only step whose names are not required to
        // appear in the 51 table.
        numberOfModifications += insertAfterALinePattern(added5160,"600");

        System.out.println("*********************************************************************************************");
        // Prints the sum of the inserter counts from all eight steps; with doInsert off this is
        // always 0.
        System.out.println("total number of added lines: " + numberOfModifications);
    }

    // Adds a version-history line behind each matching implementation element in all multiconfig dirs.
    private static int insertAfterALinePattern(List<String> dialogImpls, String inversion)
            throws IOException {
        // Local total for this call only; main adds it to its own running sum.
        int numberOfModifications = 0;
        // When doInsert is false the loops are skipped and the method returns 0 without creating
        // any inserter. The list and the version string are then not used at all.
        if(doInsert) {
            // Names form the outer loop and directories the inner one, so the inserter runs once
            // for every name and directory pair. Example: three names and two multiconfig
            // directories give six execute calls. An empty list or an empty directory list gives
            // none.
            for(String implName : dialogImpls) {
                for(File multiConfigRoot : multiConfigDirs) {
                    // A fresh inserter for every pair means no directory, pattern or value setting
                    // is carried over from the previous iteration. The count read after execute
                    // therefore belongs to this single run only.
                    LinePatternInserterAfterXmlEndTag replacer = new LinePatternInserterAfterXmlEndTag();
                    // getCanonicalPath can throw IOException, which is why the method declares it.
                    // The exception propagates to main and stops the run, leaving the insertions
                    // already made in place.
                    replacer.setDir(multiConfigRoot.getCanonicalPath());
                    // The pattern text is the opening of an implementation element up to and
                    // including the closing quote after the name. Because of that quote, the text
                    // for DeviceUserFirewall is not the start of the text for
                    // DeviceUserFirewallEntries, although both names are in the tables.
                    replacer.setPattern("<implementation name=\"" + implName + "\"");
                    // The inserted line starts with two tabs and holds a self-closing element. The
                    // version string goes into the attribute unchanged, so "410" gives
                    // <version-history version="410" />.
                    replacer.setValue("\t\t<version-history version=\"" + inversion + "\" />");
                    // The setter receives the string form of Boolean.TRUE, which is "true".
                    replacer.setSummary(Boolean.TRUE.toString());
                    replacer.execute();
                    // Adds up the modifications this one run reports. Summed over every directory
                    // and name, this is the value handed back to main.
                    numberOfModifications += replacer.getNumberOfModifications();
                }
            }
        }
        // Returns 0 when doInsert is off, when the list is empty, or when no multiconfig directory
        // was found.
        return numberOfModifications;
    }

    /**
     * Single output point for the diagnostic messages: each call prints one line when logAddRemove
     * is true and does nothing otherwise.
     */
    private static void logAddRemove(String logMsg) {
        if(logAddRemove) {
            System.out.println(logMsg);
        }
    }
    /**
     * Collection overload used for the difference lists. It goes through toString, which for the
     * ArrayLists and TreeSets used here prints bracketed, comma-separated elements, and [] when
     * the collection is empty.
     */
    private static void logAddRemove(Collection<String> added) {
        logAddRemove(added.toString());
    }


    // Recursively collects all directories named "multiconfig" below the given root.
    private static List<File> getMultiConfigDirs(File root) {
        // Collects matches from this level and from all recursive calls into one list, which is
        // handed up to the caller.
        List<File> ret = new ArrayList<File>();

        // The filter accepts only directories, so plain files never reach the loop and a file that
        // happens to be named multiconfig is never collected. listFiles makes no promise about the
        // order of its entries, so the order of the result, and of the echo in main, can vary
        // between systems.
        File[] files = root.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });

        // Leaf directories with no subdirectories give an empty array, which ends the recursion
        // for that branch. A subdirectory that cannot be listed makes listFiles return null, and
        // the loop over it then throws.
        for (File file : files) {
            // The match is exact and case-sensitive. A matching directory is added and not
            // searched further, so a multiconfig directory nested inside another multiconfig
            // directory is never collected.
            if("multiconfig".equals(file.getName())) {
                ret.add(file);
            } else {
                // Any other directory is searched recursively. Example: with root/a/multiconfig
                // and root/b/c/multiconfig, the first is found one level down, the second after
                // recursing through b and c, and both end up in the list.
                ret.addAll(getMultiConfigDirs(file));
            }
        }

        // Holds only the multiconfig directories that were found, never root itself, even when
        // root is named multiconfig.
        return ret;
    }


    /**
     * Oldest table. It has no predecessor, so main treats every name in it as added and stamps
     * those that are also in the 51 table with 400. Repeated names such as DialogPropertyProperty
     * and DialogStatusConfigString collapse when the array becomes a set, and the trailing comma
     * before the closing brace adds no element.
     */
    private static final String[] impls40args =
    {
            "DeviceSnmpV3Platform4",
            "DeviceSnmpV3Eagle20",
            "DeviceSnmpV3Level7",
          "DeviceSystemConfig",
          "HmDeviceSystemTemperature",
          "HmDeviceNetwork",
          "HmPlatform4DeviceSoftware",
          "HmEagleDeviceSoftware",
          "HmRs2DeviceSoftware",
          "DeviceLoadSavePlatform4",
          "DeviceLoadSavePlatform4Http",
          "DeviceConfigurationLevel7",
          "DeviceLoadSaveLevel7",
          "DeviceLoadSaveEagleHttp",
          "HmDeviceRestart",
          "HmEagleDeviceRestart",
          "HmPlatform4DeviceTelnetWebSsh",
          "HmLevel7DeviceTelnetWebSsh",
          "HmEagleDeviceTelnetWebSsh",
          "HmDeviceTime",
          "HmPlatform4DeviceSntp",
          "HmLevel7DeviceSntp",
          "HmEagleDeviceSntp",
          "HmDeviceSwitchingGlobal",
          "HmDeviceSwitchingMulticasts",
          "HmLevel7DeviceRapidSpanningTree",
          "HmPlatform4DeviceRapidSpanningTree",
          "HmDeviceTopologyDiscovery",
          "HmDevMonDeviceStatus",
          "HmDevMonDeviceSignalContact",
          "HmRS2extDeviceSignalContact",
          "HmLevel7DeviceTrapDestination",
          "HmEagleDeviceSaveSupportInfo",
          "HmPlatform4DeviceSaveSupportInfo",
          "HmLevel7DeviceSaveSupportInfo",
          "HmPlatform4DeviceTrapDestination",
          "DeviceSnmpTargetAddress",
          "HmRS2extPortSignalContactLinkAlarm",
          "HmPrivatePortSignalContactLinkAlarm",
          "EagleDeviceNetworkGlobal",
          "EagleDeviceNetworkTransparent",
          "EagleDeviceNetworkRouter",
          "EagleDeviceNetworkPPPoE",
          "EagleDevMonDeviceStatus",
          "EagleDevMonDeviceSignalContact",
          "EagleDeviceSyslogServer",
          "DeviceIncomingIpPackets",
          "DeviceOutgoingIpPackets",
          "DeviceIncomingMacPackets",
          "DeviceOutgoingMacPackets",
          "DeviceIncomingPppPackets",
          "DeviceNatBasics",
          "DeviceNatIpMasquerading",
          "DeviceNatIp1To1Nat",
          "DeviceNatIpPortForward",
          "DeviceDos",
          "DeviceUserFirewall",
          "DeviceUserFirewallEntries",
          "EaglePortSignalContactLinkAlarm",
          "DialogPropertyProperty",
          "DialogPropertyProperty",
          "DialogConnectionProperty",
          "DialogSnmpConfiguration",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigFloatInt",
          "DialogStatusConfigEnum",
          "DialogPropertyUserProperties",
          "HmBatDeviceTrapDestination",
          "DevicePortOnOff",

    };

    /**
     * Table for 41. It is diffed against the 40 table for its own arrivals and against the 42
     * table for the removed list. Compared with 40, it adds the ring redundancy table names,
     * DialogPropertyValue and the Restart and Reset variants, and drops the plain HmDeviceRestart
     * names.
     */
    private static final String[] impls41args =
    {
            "DeviceSnmpV3Platform4",
            "DeviceSnmpV3Eagle20",
            "DeviceSnmpV3Level7",
            "DeviceRingRedTableImpl",
            "DeviceMrpTableImpl",
            "DeviceRpcTableImpl",
          "DeviceSystemConfig",
          "HmDeviceSystemTemperature",
          "HmDeviceNetwork",
          "HmPlatform4DeviceSoftware",
          "HmEagleDeviceSoftware",
          "HmRs2DeviceSoftware",
          "DeviceLoadSavePlatform4",
          "DeviceLoadSavePlatform4Http",
          "DeviceConfigurationLevel7",
          "DeviceLoadSaveLevel7",
          "DeviceLoadSaveEagleHttp",
          "HmDeviceRestartSequential",
          "HmEagleDeviceRestartSequential",
          "HmDeviceRestartParallel",
          "HmEagleDeviceRestartParallel",
          "HmDeviceReset",
          "HmEagleDeviceReset",
          "HmPlatform4DeviceTelnetWebSsh",
          "HmLevel7DeviceTelnetWebSsh",
          "HmEagleDeviceTelnetWebSsh",
          "HmDeviceTime",
          "HmPlatform4DeviceSntp",
          "HmLevel7DeviceSntp",
          "HmEagleDeviceSntp",
          "HmDeviceSwitchingGlobal",
          "HmDeviceSwitchingMulticasts",
          "HmLevel7DeviceRapidSpanningTree",
          "HmPlatform4DeviceRapidSpanningTree",
          "HmDeviceTopologyDiscovery",
          "HmDevMonDeviceStatus",
          "HmDevMonDeviceSignalContact",
          "HmRS2extDeviceSignalContact",
          "HmLevel7DeviceTrapDestination",
          "HmEagleDeviceSaveSupportInfo",
          "HmPlatform4DeviceSaveSupportInfo",
          "HmLevel7DeviceSaveSupportInfo",
          "HmPlatform4DeviceTrapDestination",
          "DeviceSnmpTargetAddress",
          "HmRS2extPortSignalContactLinkAlarm",
          "HmPrivatePortSignalContactLinkAlarm",
          "EagleDeviceNetworkGlobal",
          "EagleDeviceNetworkTransparent",
          "EagleDeviceNetworkRouter",
          "EagleDeviceNetworkPPPoE",
          "EagleDevMonDeviceStatus",
          "EagleDevMonDeviceSignalContact",
          "EagleDeviceSyslogServer",
          "DeviceIncomingIpPackets",
          "DeviceOutgoingIpPackets",
          "DeviceIncomingMacPackets",
          "DeviceOutgoingMacPackets",
          "DeviceIncomingPppPackets",
          "DeviceNatBasics",
          "DeviceNatIpMasquerading",
          "DeviceNatIp1To1Nat",
          "DeviceNatIpPortForward",
          "DeviceDos",
          "DeviceUserFirewall",
          "DeviceUserFirewallEntries",
          "EaglePortSignalContactLinkAlarm",
          "DialogPropertyProperty",
          "DialogPropertyValue",
          "DialogPropertyProperty",
          "DialogPropertyProperty",
          "DialogConnectionProperty",
          "DialogSnmpConfiguration",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigFloatInt",
          "DialogStatusConfigEnum",
          "DialogPropertyUserProperties",
          "HmBatDeviceTrapDestination",
          "DevicePortOnOff",
    };

    /**
     * Table for 42. It keeps every name of the 41 table, so the removed list for 41 to 42 is
     * empty, and it adds the Meinberg, Hm system, Eem and Batwlc names. HmDeviceTopologyDiscovery
     * is listed twice and counts once.
     */
    private static final String[] impls42args =
    {
            "DeviceSnmpV3Platform4",
            "DeviceSnmpV3Eagle20",
            "DeviceSnmpV3Level7",
            "DeviceRingRedTableImpl",
            "DeviceMrpTableImpl",
            "DeviceRpcTableImpl",
          "DeviceSystemConfig",
          "HmDeviceSystemTemperature",
          "HmDeviceNetwork",
          "HmPlatform4DeviceSoftware",
          "HmEagleDeviceSoftware",
          "HmRs2DeviceSoftware",
          "DeviceLoadSavePlatform4",
          "DeviceLoadSavePlatform4Http",
          "DeviceConfigurationLevel7",
          "DeviceLoadSaveLevel7",
          "DeviceLoadSaveEagleHttp",
          "HmDeviceRestartSequential",
          "HmEagleDeviceRestartSequential",
          "HmDeviceRestartParallel",
          "HmEagleDeviceRestartParallel",
          "HmDeviceReset",
          "HmEagleDeviceReset",
          "HmPlatform4DeviceTelnetWebSsh",
          "HmLevel7DeviceTelnetWebSsh",
          "HmEagleDeviceTelnetWebSsh",
          "HmDeviceTime",
          "HmPlatform4DeviceSntp",
          "HmLevel7DeviceSntp",
          "HmEagleDeviceSntp",
          "HmDeviceSwitchingGlobal",
          "HmDeviceSwitchingMulticasts",
          "HmLevel7DeviceRapidSpanningTree",
          "HmPlatform4DeviceRapidSpanningTree",
          "HmDeviceTopologyDiscovery",
          "HmDevMonDeviceStatus",
           "HmDevMonDeviceSignalContact",
          "HmRS2extDeviceSignalContact",
          "HmLevel7DeviceTrapDestination",
          "HmEagleDeviceSaveSupportInfo",
          "HmPlatform4DeviceSaveSupportInfo",
          "HmLevel7DeviceSaveSupportInfo",
          "HmPlatform4DeviceTrapDestination",
          "DeviceSnmpTargetAddress",
          "HmRS2extPortSignalContactLinkAlarm",
          "HmPrivatePortSignalContactLinkAlarm",
          "EagleDeviceNetworkGlobal",
          "EagleDeviceNetworkTransparent",
          "EagleDeviceNetworkRouter",
          "EagleDeviceNetworkPPPoE",
          "EagleDevMonDeviceStatus",
          "EagleDevMonDeviceSignalContact",
          "EagleDeviceSyslogServer",
          "DeviceIncomingIpPackets",
          "DeviceOutgoingIpPackets",
          "DeviceIncomingMacPackets",
          "DeviceOutgoingMacPackets",
          "DeviceIncomingPppPackets",
          "DeviceNatBasics",
          "DeviceNatIpMasquerading",
          "DeviceNatIp1To1Nat",
          "DeviceNatIpPortForward",
          "DeviceDos",
          "DeviceUserFirewall",
          "DeviceUserFirewallEntries",
          "EaglePortSignalContactLinkAlarm",
          "DialogPropertyProperty",
          "DialogPropertyValue",
          "DialogPropertyProperty",
          "DialogPropertyProperty",
          "DialogConnectionProperty",
          "DialogSnmpConfiguration",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigFloatInt",
          "DialogStatusConfigEnum",
          "DialogPropertyUserProperties",
          "HmBatDeviceTrapDestination",
          "DevicePortOnOff",
          "ServicesImMeinberg",
          "ProtocolsImMeinberg",
          "SNMPImMeinberg",
          "HmSystem",
          "HmNetwork",
          "HmDiagnosis",
          "HmDateTime",
          "HmSystemFans",
          "HmSystemTemperatures",
          "HmSystemVoltages",
          "HmSystemPowerSources",
          "HmSystemDigitalInputs",
          "HmSystemWatchDogTimer",
          "HmCPUFans",
          "HmCPUTemperatures",
          "HmCPUVoltages",
          "DeviceNetworkImEem",
          "DeviceSoftwareImEem",
          "DeviceLoadSaveImEem",
          "IPAdressConflictDetectionImEem",
          "DeviceSoftwareTftpEem",
          "DeviceNetworkImBatwlc",
          "AccessLANImBatwlc",
          "AccessWANImBatwlc",
          "HmDeviceTopologyDiscovery",
          "SendTrapsBatWlc",
          "DeviceTrapDestinationImBatwlc",
    };

    /**
     * Table for 43. It swaps the SnmpV3 names for their Ext forms and adds many port and global
     * configuration names. Its ImplMagnum group of six names is written out three times, and
     * HmDeviceTopologyDiscovery twice; the set conversion in main reduces each repeat to one
     * entry.
     */
    private static final String[] impls43args =
    {
            "DeviceSnmpV3ExtPlatform4",
            "DeviceSnmpV3ExtEagle20",
            "DeviceSnmpV3ExtLevel7",
            "DeviceRingRedTableImpl",
            "DeviceMrpTableImpl",
            "DeviceRpcTableImpl",
          "DeviceSystemConfig",
   		    "TSTImpl",
          "HmDeviceSystemTemperature",
          "HmDeviceNetwork",
          "HmPlatform4DeviceSoftware",
          "HmEagleDeviceSoftware",
          "HmRs2DeviceSoftware",
          "DeviceSoftwareTftpUpdateImpl",
          "DeviceLoadSavePlatform4",
          "DeviceLoadSavePlatform4Http",
          "ImplMagnumSaveConfig",
          "DeviceConfigurationLevel7",
          "DeviceLoadSaveLevel7",
          "DeviceLoadSaveEagleHttp",
          "HmDeviceRestartSequential",
          "HmEagleDeviceRestartSequential",
          "HmDeviceRestartParallel",
          "HmEagleDeviceRestartParallel",
          "HmDeviceReset",
          "HmEagleDeviceReset",
          "HmPlatform4DeviceTelnetWebSsh",
          "HmPlatform4SNMPOverHTTPS",
          "HmLevel7DeviceTelnetWebSsh",

          "UndoConfigChangesImpl",
          "RestrictedManagementGlobalImpl",
          "RestrictedManagementAccessImpl",
          "PortSecurityGlobalImpl",
          "802.1xGlobalImpl",
          "PortClientsImpl",
          "802.1xRadiusServerImpl",
          "SyslogImpl",
          "SyslogServerImpl",
          "ProfinetIOImpl",
          "EthernetIPImpl",
          "SelfTestImpl",
          "IPAddressConflictDetectionImpl",
          "PortMonitorGlobalImpl",
          "HmDeviceTime",
          "PTPGlobalImpl",
          "PTPVersion1GlobalImpl",
          "PTPVersion2GlobalBcImpl",
          "PTPVersion2GlobalTcImpl",
          "QosPriorityGlobalImpl",
          "SNMPV1V2AccessGlobalImpl",
          "SNMPAccessStationsImpl",
          "RateLimiterIngressImpl",
          "RateLimiterEgressImpl",
          "HmPlatform4DeviceSntp",
          "HmLevel7DeviceSntp",
          "HmEagleDeviceSntp",
          "HmDeviceSwitchingGlobal",
          "SwitchingAddressLearningImpl",
          "HmDeviceSwitchingMulticasts",
          "HmLevel7DeviceRapidSpanningTree",
          "HmPlatform4DeviceRapidSpanningTree",
          "HmDeviceTopologyDiscovery",
          "HmDevMonDeviceStatus",
          "HmDevMonDeviceSignal1Contact",
          "HmDevMonDeviceSignal2Contact",
          "HmRS2extDeviceSignalContact",
          "HmLevel7DeviceTrapDestination",
          "HmEagleDeviceSaveSupportInfo",
          "HmPlatform4DeviceSaveSupportInfo",
          "HmLevel7DeviceSaveSupportInfo",
          "HmPlatform4DeviceTrapDestination",
          "DeviceSnmpTargetAddress",
          "HmRS2extPortSignalContactLinkAlarm",
          "HmPrivatePortSignalContactLinkAlarm",
          "EagleDeviceNetworkGlobal",
          "EagleDeviceNetworkTransparent",
          "EagleDeviceNetworkRouter",
          "EagleDeviceNetworkPPPoE",
          "EagleDevMonDeviceStatus",
          "EagleDevMonDeviceSignalContact",
          "EagleDeviceSyslogServer",
          "DeviceIncomingIpPackets",
          "DeviceOutgoingIpPackets",
          "DeviceIncomingMacPackets",
          "DeviceOutgoingMacPackets",
          "DeviceIncomingPppPackets",
          "DeviceNatBasics",
          "DeviceNatIpMasquerading",
          "DeviceNatIp1To1Nat",
          "DeviceNatIpPortForward",
          "DeviceDos",
          "DeviceUserFirewall",
          "DeviceUserFirewallEntries",
          "EaglePortSignalContactLinkAlarm",
          "ImplDeviceDHCPRelayAgent",
          "EagleDeviceDNSServer",
          "SNMPOverHTTPSTunnelImpl",
          "PacketForwardingImpl",
          "DeviceExtAuthListsImpl",
          "DeviceExtAuthListsTableImpl",
          "DeviceExtAuthRadiusServerImpl",
          "HmEagleDeviceTelnetWebSsh",
          "DialogPropertyProperty",
          "DialogPropertyValue",
          "DialogPropertyProperty",
          "DialogPropertyProperty",
          "DialogConnectionProperty",
          "DialogSnmpConfiguration",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigString",
          "DialogStatusConfigFloatInt",
          "DialogStatusConfigEnum",
          "DialogPropertyUserProperties",
          "HmBatDeviceTrapDestination",
          "DevicePortConfigurationImpl",
          "PortManualConfigurationImpl",
          "PortManualConfigurationGarrettcomImpl",
          "AutomaticConfigurationImpl",
          "EagleAutomaticConfigurationImpl",
          "SpanningTreeProtocolImpl",
          "PortMonitorImpl",
          "ManualCrossingImpl",
          "FlowControlImpl",
          "PrioritizationImpl",
          "802.1xPortConfigurationImpl",
          "PTPVersion1Impl",
          "PTPVersion2BcImpl",
          "PTPVersion2TcImpl",
          "ProfinetIOPortConfigImpl",
          "PortSecurityImpl",
          "RateLimiterImpl",
          "ServicesImMeinberg",
          "ProtocolsImMeinberg",
          "SNMPImMeinberg",
          "HmSystem",
          "HmNetwork",
          "HmDiagnosis",
          "HmDateTime",
          "HmSystemFans",
          "HmSystemTemperatures",
          "HmSystemVoltages",
          "HmSystemPowerSources",
          "HmSystemDigitalInputs",
          "HmSystemWatchDogTimer",
          "HmCPUFans",
          "HmCPUTemperatures",
          "HmCPUVoltages",
          "DeviceNetworkImEem",
          "DeviceSoftwareImEem",
          "DeviceLoadSaveImEem",
          "IPAdressConflictDetectionImEem",
          "DeviceSoftwareTftpEem",
          "DeviceNetworkImBatwlc",
          "AccessLANImBatwlc",
          "AccessWANImBatwlc",
          "HmDeviceTopologyDiscovery",
          "SendTrapsBatWlc",
          "DeviceTrapDestinationImBatwlc",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
    };


    /**
     * Table for 44. Its block of Platform5 names is written out three times in a row, and the
     * ImplMagnum group again three times; after set conversion each name is diffed once. Its
     * arrivals that are also in the 51 table receive 440.
     */
    private static final String[] impls44args =
    {
            "DeviceSnmpV3ExtPlatform4",
            "DeviceSnmpV3ExtEagle20",
            "DeviceSnmpV3ExtLevel7",
            "DeviceRingRedTableImpl",
            "DeviceMrpTableImpl",
            "DeviceRpcTableImpl",
          "DeviceSystemConfig",
   		    "TSTImpl",
          "HmDeviceSystemTemperature",
          "HmDeviceNetwork",
          "HmPlatform4DeviceSoftware",
          "HmEagleDeviceSoftware",
          "HmLevel7DeviceSoftware",
          "DeviceSoftwareTftpUpdateImpl",
          "DeviceLoadSavePlatform4",
          "DeviceLoadSavePlatform4Http",
          "DeviceLoadSaveEagleHttp",
          "ImplMagnumSaveConfig",
         "DeviceConfigurationLevel7",
          "DeviceLoadSaveLevel7",
          "HmDeviceRestartSequential",
          "HmEagleDeviceRestartSequential",
          "HmDeviceRestartParallel",
          "HmEagleDeviceRestartParallel",
          "HmDeviceReset",
          "HmEagleDeviceReset",
          "HmPlatform4DeviceTelnetWebSsh",
          "HmPlatform4SNMPOverHTTPS",
          "HmLevel7DeviceTelnetWebSsh",

          "UndoConfigChangesImpl",
          "RestrictedManagementAccessImpl",
          "RestrictedManagementGlobalImpl",
          "PortSecurityGlobalImpl",
          "SNMPV1V2AccessGlobalImpl",
          "SNMPAccessStationsImpl",
          "802.1xGlobalImpl",
          "PortClientsImpl",
          "AuthenticationServerPlatform4",
          "SyslogImpl",
          "SyslogServerImpl",
          "ProfinetIOImpl",
          "EthernetIPImpl",
          "SelfTestImpl",
          "IPAddressConflictDetectionImpl",
          "PortMonitorGlobalImpl",
          "QosPriorityGlobalImpl",
          "RateLimiterIngressImpl",
          "RateLimiterEgressImpl",
          "HmDeviceTime",
          "HmEagleDeviceTime",
          "PTPGlobalImpl",
          "PTPVersion1GlobalImpl",
          "PTPVersion2GlobalBcImpl",
          "PTPVersion2GlobalTcImpl",
          "HmPlatform4DeviceSntp",
          "HmLevel7DeviceSntp",
          "HmEagleDeviceSntp",
          "HmDeviceSwitchingGlobal",
          "SwitchingAddressLearningImpl",
          "HmDeviceSwitchingMulticasts",
          "HmLevel7DeviceRapidSpanningTree",
          "HmPlatform4DeviceRapidSpanningTree",
          "HmDeviceTopologyDiscovery",
          "HmDevMonDeviceStatus",
          "HmDevMonDeviceStatusNonModular",
          "HmDevMonDeviceSignal1Contact",
          "HmDevMonDeviceSignal1ContactNonModular",
          "HmDevMonDeviceSignal2Contact",
          "HmDevMonDeviceSignal2ContactNonModular",
          "HmRS2extDeviceSignalContact",
          "HmLevel7DeviceTrapDestination",
          "HmPlatform4DeviceTrapDestination",
          "HmEagleDeviceSnmpTargetAddress",
          "HmEagleDeviceSaveSupportInfo",
          "HmPlatform4DeviceSaveSupportInfo",
          "HmLevel7DeviceSaveSupportInfo",
          "HmRS2extPortSignalContactLinkAlarm",
          "HmPrivatePortSignalContactLinkAlarm",
          "ImplVLANsSettings",
          "ImplDeviceVlansTable",
          "EagleDeviceNetworkGlobal",
          "EagleDeviceNetworkTransparent",
          "EagleDeviceNetworkRouter",
          "EagleDeviceNetworkPPPoE",
          "EagleDevMonDeviceStatus",
          "EagleDevMonDeviceSignalContact",
          "EagleDeviceSyslogServer",
          "DeviceIncomingIpPackets",
          "DeviceOutgoingIpPackets",
          "DeviceIncomingMacPackets",
          "DeviceOutgoingMacPackets",
          "DeviceIncomingPppPackets",
          "DeviceNatBasics",
          "DeviceNatIpMasquerading",
          "DeviceNatIp1To1Nat",
          "DeviceNatIpPortForward",
          "DeviceDos",
          "DeviceUserFirewall",
          "DeviceUserFirewallEntries",
          "EaglePortSignalContactLinkAlarm",
          "ImplDeviceDHCPRelayAgent",
          "EagleDeviceDNSServer",
          "SNMPOverHTTPSTunnelImpl",
          "PacketForwardingImpl",
          "DeviceExtAuthListsImpl",
          "DeviceExtAuthListsTableImpl",
          "DeviceExtAuthRadiusServerImpl",
          "HmEagleDeviceTelnetWebSsh",
          "DialogPropertyProperty",
          "DialogPropertyValue",
          "DialogConnectionProperty",
          "DialogSnmpConfiguration",
          "DialogStatusConfigString",
          "DialogStatusConfigFloatInt",
          "DialogStatusConfigEnum",
          "DialogPropertyUserProperties",
          "HmBatDeviceTrapDestination",
          "DevicePortConfigurationImpl",
          "PortManualConfigurationImpl",
          "PortManualConfigurationGarrettcomImpl",
          "AutomaticConfigurationImpl",
          "EagleAutomaticConfigurationImpl",
          "ManualCrossingImpl",
          "FlowControlImpl",
          "PrioritizationImpl",
          "802.1xPortConfigurationImpl",
          "PTPVersion1Impl",
          "PTPVersion2BcImpl",
          "PTPVersion2TcImpl",
          "ProfinetIOPortConfigImpl",
          "SpanningTreeProtocolImpl",
          "PortMonitorImpl",
          "PortSecurityImpl",
          "RateLimiterImpl",
          "ImplVLANsSettingsPort",
          "DeviceSystemTemperaturePlatform5",
          "DeviceNetworkPlatform5",
          "DeviceLoadSavePlatform5Impl",
          "DeviceSoftwarePlatform5",
          "DeviceSoftwareTftpUpdatePlatform5",
          "UndoConfigChangesPlatform5",
          "DeviceRestartSequentialPlatform5",
          "DeviceRestartParallelPlatform5",
          "DeviceResetPlatform5",
          "ExternalNVMPlatform5",
          "SNMPV1V2AccessGlobalImp",
          "DeviceTelnetWebSshPlatform5",
          "RestrictedManagementGlobalPlatform5",
          "RestrictedManagementAccessSnmpPlatform5",
          "RestrictedManagementAccessTelnetPlatform5",
          "RestrictedManagementAccessHttpPlatform5",
          "RestrictedManagementAccessHttpsPlatform5",
          "RestrictedManagementAccessSshPlatform5",
          "RestrictedManagementAccessWebPlatform5",
          "RestrictedManagementAccessCliGlobalPlatform5",
          "RestrictedManagementAccessCliLoginBannerPlatform5",
          "802.1xGlobalPlatform5",
          "PortClientsPlatform5",
          "AuthenticationServerPlatform5",
          "AccountingServerPlatform5",
          "DeviceTimePlatform5",
          "DeviceSntpPlatform5",
          "PTPGlobalPlatform5",
          "DeviceSwitchingGlobalPlatform5",
          "DeviceSwitchingIgmpSnoopingPlatform5",
          "DeviceSwitchingIgmpQuerierPlatform5",
          "DeviceSwitchingIgmpMulticastsPlatform5",
          "QosPriorityGlobalPlatform5",
          "DeviceMrpTablePlatform5Impl",
          "DeviceRapidSpanningTreePlatform5",
          "SyslogGlobalPlatform5",
          "SyslogServerPlatform5",
          "PersistentLoggingPlatform5",
          "DeviceTopologyDiscoveryPlatform5",
          "DevMonDeviceStatusPlatform5",
          "DevMonDeviceStatusPlatform5Eagle",
          "SecurityStatusPlatform5",
          "DevMonDeviceSignal1ContactPlatform5",
          "DevMonDeviceSignal1ContactPlatform5Eagle",
          "DevMonDeviceSignal2ContactPlatform5",
          "DeviceSaveSupportInfoPlatform5",
          "DeviceSaveSupportInfoPlatform5Security",
          "SelfTestPlatform5",
          "DeviceSnmpTargetAddressPlatform5",
          "DeviceSystemTemperaturePlatform5",
          "DeviceNetworkPlatform5",
          "DeviceLoadSavePlatform5Impl",
          "DeviceSoftwarePlatform5",
          "DeviceSoftwareTftpUpdatePlatform5",
          "UndoConfigChangesPlatform5",
          "DeviceRestartSequentialPlatform5",
          "DeviceRestartParallelPlatform5",
          "DeviceResetPlatform5",
          "ExternalNVMPlatform5",
          "SNMPV1V2AccessGlobalImp",
          "DeviceTelnetWebSshPlatform5",
          "RestrictedManagementGlobalPlatform5",
          "RestrictedManagementAccessSnmpPlatform5",
          "RestrictedManagementAccessTelnetPlatform5",
          "RestrictedManagementAccessHttpPlatform5",
          "RestrictedManagementAccessHttpsPlatform5",
          "RestrictedManagementAccessSshPlatform5",
          "RestrictedManagementAccessWebPlatform5",
          "RestrictedManagementAccessCliGlobalPlatform5",
          "RestrictedManagementAccessCliLoginBannerPlatform5",
          "802.1xGlobalPlatform5",
          "PortClientsPlatform5",
          "AuthenticationServerPlatform5",
          "AccountingServerPlatform5",
          "DeviceTimePlatform5",
          "DeviceSntpPlatform5",
          "PTPGlobalPlatform5",
          "DeviceSwitchingGlobalPlatform5",
          "DeviceSwitchingIgmpSnoopingPlatform5",
          "DeviceSwitchingIgmpQuerierPlatform5",
          "DeviceSwitchingIgmpMulticastsPlatform5",
          "QosPriorityGlobalPlatform5",
          "DeviceMrpTablePlatform5Impl",
          "DeviceRapidSpanningTreePlatform5",
          "SyslogGlobalPlatform5",
          "SyslogServerPlatform5",
          "PersistentLoggingPlatform5",
          "DeviceTopologyDiscoveryPlatform5",
          "DevMonDeviceStatusPlatform5",
          "DevMonDeviceStatusPlatform5Eagle",
          "SecurityStatusPlatform5",
          "DevMonDeviceSignal1ContactPlatform5",
          "DevMonDeviceSignal1ContactPlatform5Eagle",
          "DevMonDeviceSignal2ContactPlatform5",
          "DeviceSaveSupportInfoPlatform5",
          "DeviceSaveSupportInfoPlatform5Security",
          "SelfTestPlatform5",
          "DeviceSnmpTargetAddressPlatform5",
          "DeviceSystemTemperaturePlatform5",
          "DeviceNetworkPlatform5",
          "DeviceLoadSavePlatform5Impl",
          "DeviceSoftwarePlatform5",
          "DeviceSoftwareTftpUpdatePlatform5",
          "UndoConfigChangesPlatform5",
          "DeviceRestartSequentialPlatform5",
          "DeviceRestartParallelPlatform5",
          "DeviceResetPlatform5",
          "ExternalNVMPlatform5",
          "SNMPV1V2AccessGlobalImp",
          "DeviceTelnetWebSshPlatform5",
          "RestrictedManagementGlobalPlatform5",
          "RestrictedManagementAccessSnmpPlatform5",
          "RestrictedManagementAccessTelnetPlatform5",
          "RestrictedManagementAccessHttpPlatform5",
          "RestrictedManagementAccessHttpsPlatform5",
          "RestrictedManagementAccessSshPlatform5",
          "RestrictedManagementAccessWebPlatform5",
          "RestrictedManagementAccessCliGlobalPlatform5",
          "RestrictedManagementAccessCliLoginBannerPlatform5",
          "802.1xGlobalPlatform5",
          "PortClientsPlatform5",
          "AuthenticationServerPlatform5",
          "AccountingServerPlatform5",
          "DeviceTimePlatform5",
          "DeviceSntpPlatform5",
          "PTPGlobalPlatform5",
          "DeviceSwitchingGlobalPlatform5",
          "DeviceSwitchingIgmpSnoopingPlatform5",
          "DeviceSwitchingIgmpQuerierPlatform5",
          "DeviceSwitchingIgmpMulticastsPlatform5",
          "QosPriorityGlobalPlatform5",
          "DeviceMrpTablePlatform5Impl",
          "DeviceRapidSpanningTreePlatform5",
          "SyslogGlobalPlatform5",
          "SyslogServerPlatform5",
          "PersistentLoggingPlatform5",
          "DeviceTopologyDiscoveryPlatform5",
          "DevMonDeviceStatusPlatform5",
          "DevMonDeviceStatusPlatform5Eagle",
          "SecurityStatusPlatform5",
          "DevMonDeviceSignal1ContactPlatform5",
          "DevMonDeviceSignal1ContactPlatform5Eagle",
          "DevMonDeviceSignal2ContactPlatform5",
          "DeviceSaveSupportInfoPlatform5",
          "DeviceSaveSupportInfoPlatform5Security",
          "SelfTestPlatform5",
          "DeviceSnmpTargetAddressPlatform5",
          "ServicesImMeinberg",
          "ProtocolsImMeinberg",
          "SNMPImMeinberg",
          "HmSystem",
          "HmNetwork",
          "HmDiagnosis",
          "HmDateTime",
          "HmSystemFans",
          "HmSystemTemperatures",
          "HmSystemVoltages",
          "HmSystemPowerSources",
          "HmSystemDigitalInputs",
          "HmSystemWatchDogTimer",
          "HmCPUFans",
          "HmCPUTemperatures",
          "HmCPUVoltages",
          "DeviceNetworkImEem",
          "DeviceSoftwareTftpEem",
          "DeviceLoadSaveImEem",
          "IPAdressConflictDetectionImEem",
          "DeviceNetworkImBatwlc",
          "AccessLANImBatwlc",
          "AccessWANImBatwlc",
          "SendTrapsBatWlc",
          "DeviceTrapDestinationImBatwlc",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
    };

    /**
     * Table for 50. It is diffed against the 44 table for the 500 arrivals and serves as the base
     * the 51 table is compared with. Many names of the 44 table are missing here, such as the
     * plain HmDeviceTopologyDiscovery and the SNMPV1V2AccessGlobalImp entry, and appear only in
     * the logged removed list.
     */
    private static final String[] impls50args =
    {
          "HmDeviceSystemTemperature",
          "HmDeviceNetwork",
          "HmDeviceRestartSequential",
          "HmDeviceRestartParallel",
          "HmDeviceReset",
          "HmDeviceTime",
          "HmDeviceSwitchingGlobal",
          "SwitchingAddressLearningImpl",
          "HmDeviceSwitchingMulticastsGMRP",
          "HmDeviceSwitchingMulticastsIGMP",
          "ImplVLANsSettings",
          "ImplDeviceVlansTable",
          "PortManualConfigurationImpl",
          "HmDeviceTopologyDiscoveryGlobal",
          "DeviceLoadSaveConfigMagnum6k10k",
          "DeviceSoftwareTftpUpdateMagnum6k10k",
          "ImplMagnumSaveConfig",
          "ImplMagnumDeviceRestartSequential",
          "ImplMagnumDeviceRestartParallel",
          "ImplMagnumSwitchingGlobal",
          "ImplMagnumSwitchingMulticasts",
          "ImplMagnumGvrp",
          "ImplMagnumDualHoming",
          "PortManualConfigurationGarrettcomImpl",
          "DialogPropertyPropertyImpl",
          "DialogPropertyValue",
          "DialogContainerPropertyImpl",
          "DialogSimpleContainerPropertyImpl",
          "DialogConnectionProperty",
          "DialogSnmpConfiguration",
          "DialogStatusConfigStringImpl",
          "DialogStatusConfigIpAddrV4Impl",
          "DialogStatusConfigMacAddrImpl",
          "DialogStatusConfigFloatInt",
          "DialogStatusConfigEnum",
          "DialogPropertyUserProperties",
          "DeviceSystemConfig",
          "DevicePortConfigurationImpl",
          "ImplVLANsSettingsPort",
          "HmBatDeviceTrapDestination",
          "DeviceExtAuthListsImpl",
          "DeviceExtAuthListsTableImpl",
          "DeviceExtAuthRadiusServerImpl",
          "HmEagleDeviceSnmpTargetAddress",
          "DeviceSnmpV3ExtEagle20",
          "HmEagleDeviceSoftware",
          "DeviceTelnetWebSshEagle20",
          "SyslogServerEagle20",
          "DeviceLoadSaveEagleHttp",
          "EagleDeviceNetworkGlobal",
          "EagleDeviceNetworkTransparent",
          "EagleDeviceNetworkRouter",
          "EagleDeviceNetworkPPPoE",
          "EagleDevMonDeviceStatus",
          "EagleDevMonDeviceSignalContact",
          "DeviceIncomingIpPackets",
          "DeviceOutgoingIpPackets",
          "DeviceIncomingMacPackets",
          "DeviceOutgoingMacPackets",
          "DeviceIncomingPppPackets",
          "DeviceNatBasics",
          "DeviceNatIpMasquerading",
          "DeviceNatIp1To1Nat",
          "DeviceNatIpPortForward",
          "DeviceDos",
          "DeviceUserFirewall",
          "DeviceUserFirewallEntries",
          "ImplDeviceDHCPRelayAgent",
          "EagleDeviceDNSServer",
          "SNMPOverHTTPSTunnelImpl",
          "PacketForwardingImpl",
          "HmEagleDeviceRestartSequential",
          "HmEagleDeviceRestartParallel",
          "HmEagleDeviceReset",
          "HmEagleDeviceTime",
          "HmEagleDeviceSaveSupportInfo",
          "EaglePortSignalContactLinkAlarm",
          "EagleAutomaticConfigurationImpl",
          "HmEagleDeviceSntpServerImpl",
          "HmEagleDeviceSntpClientImpl",
          "DevMonDeviceStatusPlatform5Eagle",
          "DevMonDeviceSignal1ContactPlatform5Eagle",
          "UserManagementEagleP5",
          "SecurityRadiusGlobalEagleP5",
          "AuthenticationListEagleP5",
          "ApplicationListEagleP5",
          "ACADuringBoot",
          "AutoDisable",
          "DHCPRelay",
          "DIPSwitch",
          "DiagnosisGlobalP4",
          "DiagnosisSyslogGlobalP4",
          "DiagnosisSyslogServersP4",
          "DeviceSnmpV3ExtPlatform4",
          "HmPlatform4DeviceSoftware",
          "DeviceTelnetWebSshP4",
          "IPAddressConflictConfigPlatform4",
          "IPAddressConflictDetectionPlatform4",
          "LoginBannerPlatform4",
          "MACNotificationP4",
          "DeviceNetworkFastPOEStartup",
          "PTPGlobalImpl",
          "PTPVersion1GlobalImpl",
          "PTPVersion2GlobalBcImpl",
          "PTPVersion2GlobalTcImpl",
          "PortMonitorGlobalImpl",
          "QosPriorityGlobalImpl",
          "AuthenticationServerPlatform4",
          "RestrictedManagementGlobalP4",
          "RestrictedManagementAccessP4",
          "SelfTestImpl",
          "DeviceSoftwareTftpUpdateImpl",
          "DeviceRingRedTableImpl",
          "DeviceMrpTableImpl",
          "DeviceRpcTableImpl",
          "DeviceLoadSavePlatform4",
          "DeviceLoadSavePlatform4Http",
          "HmPlatform4SNMPOverHTTPS",
          "UndoConfigChangesImpl",
          "PortSecurityGlobalImpl",
          "SNMPV1V2AccessGlobalImpl",
          "SNMPAccessStationsImpl",
          "802.1xGlobalImpl",
          "PortClientsImpl",
          "ProfinetIOImpl",
          "EthernetIPImpl",
          "IEC61850",
          "RateLimiterIngressImpl",
          "RateLimiterEgressImpl",
          "HmPlatform4DeviceRapidSpanningTree",
          "HmDevMonDeviceStatus",
          "HmDevMonDeviceStatusNonModular",
          "HmDevMonDeviceSignal1Contact",
          "HmDevMonDeviceSignal1ContactNonModular",
          "HmDevMonDeviceSignal2Contact",
          "HmDevMonDeviceSignal2ContactNonModular",
          "HmPlatform4DeviceTrapDestination",
          "HmPlatform4DeviceSaveSupportInfo",
          "TSTImpl",
          "AutomaticConfigurationImpl",
          "ManualCrossingImpl",
          "FlowControlImpl",
          "PrioritizationImpl",
          "HmPrivatePortSignalContactLinkAlarm",
          "802.1xPortConfigurationImpl",
          "PTPVersion1Impl",
          "PTPVersion2BcImpl",
          "PTPVersion2TcImpl",
          "ProfinetIOPortConfigImpl",
          "SpanningTreeProtocolImpl",
          "PortMonitorImpl",
          "AutoDisableImpl",
          "PortSecurityImpl",
          "RateLimiterImpl",
          "MacNotificationPortImpl",
          "DHCPRelayPort",
          "HmPlatform4DeviceSntpServerImpl",
          "HmPlatform4DeviceSntpClientImpl",
          "AutoDisablePlatform5",
          "DiagnosisGlobalP5",
          "DiagnosisSyslogGlobalP5",
          "DiagnosisSyslogServersP5",
          "DeviceSnmpTargetAddressPlatform5",
          "DeviceSoftwarePlatform5",
          "DeviceTelnetWebSshP5",
          "DhcpSnoopingGlobalPlatform5",
          "NetworkSecurityDosGlobalPlatform5",
          "EmailLoggingGlobalPlatform5",
          "EmailLoggingGlobalTablePlatform5",
          "EmailLoggingAddressTablePlatform5",
          "ExternalMemoryPlatform5",
          "HsrConfigPlatform5RSP",
          "HsrConfigPlatform5EES",
          "IPAddressConflictConfigPlatform5",
          "IPAddressConflictDetectionPlatform5",
          "DeviceLoadSavePlatform5Impl",
          "DeviceLoadSaveScpPlatform5Impl",
          "LoginBannerPlatform5",
          "MacNotificationP5",
          "PTPGlobalPlatform5",
          "PTPBoundaryClockGlobalP5",
          "PTPTransparentClockGlobalP5",
          "DeviceSystemTemperaturePlatform5",
          "DeviceNetworkPlatform5",
          "UndoConfigChangesPlatform5",
          "DeviceRestartSequentialPlatform5",
          "DeviceRestartParallelPlatform5",
          "DeviceResetPlatform5",
          "802.1xGlobalPlatform5",
          "PortClientsPlatform5",
          "DeviceTimePlatform5",
          "DeviceSwitchingGlobalPlatform5",
          "DeviceSwitchingIgmpSnoopingPlatform5",
          "DeviceSwitchingIgmpQuerierPlatform5",
          "DeviceSwitchingIgmpMulticastsPlatform5",
          "DeviceMrpTablePlatform5Impl",
          "DeviceRapidSpanningTreePlatform5",
          "PersistentLoggingPlatform5",
          "DevMonDeviceStatusPlatform5",
          "SecurityStatusPlatform5",
          "DevMonDeviceSignal1ContactPlatform5",
          "DevMonDeviceSignal2ContactPlatform5",
          "DeviceSaveSupportInfoPlatform5",
          "PortMonitorGlobalPlatform5",
          "PortMonitorGlobalTablePlatform5",
          "PortMonitorLinkFlapTablePlatform5",
          "PortMonitorCrcFragmentErrorTablePlatform5",
          "PrpConfigPlatform5RSP",
          "PrpConfigPlatform5EES",
          "QosPriorityGlobalPlatform5",
          "AccountingServerPlatform5",
          "AuthenticationServerPlatform5",
          "SecurityRadiusGlobal",
          "RestrictedManagementGlobalPlatform5",
          "RestrictedManagementAccessSnmpPlatform5",
          "RestrictedManagementAccessTelnetPlatform5",
          "RestrictedManagementAccessHttpPlatform5",
          "RestrictedManagementAccessHttpsPlatform5",
          "RestrictedManagementAccessSshPlatform5",
          "RestrictedManagementAccessWebPlatform5",
          "RestrictedManagementAccessCliGlobalPlatform5",
          "RestrictedManagementAccessCliLoginBannerPlatform5",
          "SelfTestPlatform5",
          "DeviceSoftwareTftpUpdatePlatform5",
          "DeviceTopologyDiscoveryGlobalPlatform5",
          "DeviceTopologyDiscoveryLldpMedPlatform5",
          "P5DevicePortConfigurationImpl",
          "P5AutomaticConfigurationImpl",
          "P5ManualCrossingImpl",
          "P5FlowControlImpl",
          "P5PrioritizationImpl",
          "802.1xP5PortConfigurationImpl",
          "P5PTPVersion2BcImpl",
          "P5PTPVersion2TcImpl",
          "P5SpanningTreeProtocolImpl",
          "P5MacNotificationImpl",
          "P5PortMonitorImpl",
          "AutoDisableP5Impl",
          "PortSignalContactLinkAlarmP5",
          "PortManualConfigurationP5Impl",
          "UserManagementGlobalImpl",
          "UserManagementDetailsImpl",
          "DeviceSntpDetailsImpl",
          "DeviceSntpPlatform5ServerImpl",
          "DeviceSntpPlatform5ClientImpl",
          "DeviceSnmpV3ExtLevel7",
          "HmLevel7DeviceSoftware",
          "DeviceTelnetWebSshLevel7",
          "DeviceConfigurationLevel7",
          "DeviceLoadSaveLevel7",
          "HmLevel7DeviceRapidSpanningTree",
          "HmRS2extDeviceSignalContact",
          "HmLevel7DeviceTrapDestination",
          "HmLevel7RailDeviceSaveSupportInfo",
          "HmLevel7MachDeviceSaveSupportInfo",
          "HmRS2extPortSignalContactLinkAlarm",
          "HmLevel7DeviceSntpServerImpl",
          "HmLevel7DeviceSntpClientImpl",
          "ServicesImMeinberg",
          "ProtocolsImMeinberg",
          "SNMPImMeinberg",
          "DeviceNetworkImEem",
          "DeviceSoftwareTftpEem",
          "DeviceLoadSaveImEem",
          "IPAdressConflictDetectionImEem",
          "HmSystem",
          "DeviceNetworkImBatwlc",
          "AccessLANImBatwlc",
          "AccessWANImBatwlc",
          "SendTrapsImBatWlc",
          "DeviceTrapDestinationImBatwlc",
          "HmNetwork",
          "HmDiagnosis",
          "HmDateTime",
          "HmSystemFans",
          "HmSystemTemperatures",
          "HmSystemVoltages",
          "HmSystemPowerSources",
          "HmSystemDigitalInputs",
          "HmSystemWatchDogTimer",
          "HmCPUFans",
          "HmCPUTemperatures",
          "HmCPUVoltages",
          "DeviceLoadSaveConfigMagnumDX",
          "DeviceSaveLogMagnumDX",
          "DeviceSoftwareSftpUpdateMagnumDX",
    };

    /**
     * Table for 51. It plays three roles in main: it is the filter that every step before 50 to 51
     * passes through, it is the newer side of the 50 to 51 diff that yields the 510 stamps, and it
     * is the older side of the 51 to 60 diff. A name missing from this table is never stamped with
     * any version from 400 to 500.
     */
    private static final String[] impls51args =
    {
            "DialogPropertyPropertyImpl",
            "DialogPropertyValue",
            "DialogContainerPropertyImpl",
            "DialogSimpleContainerPropertyImpl",
            "DialogConnectionProperty",
            "DialogSnmpConfiguration",
            "DialogStatusConfigStringImpl",
            "DialogStatusConfigIpAddrV4Impl",
          "DialogStatusConfigMacAddrImpl",
            "DialogStatusConfigFloatInt",
            "DialogStatusConfigEnum",
            "DialogStatusConfigStringListImpl",
            "DialogPropertyUserProperties",
            "DeviceSystemConfig",
            "DevicePortConfigurationImpl",
            "ImplVLANsSettingsPort",
            "HmDeviceSystemTemperature",
            "HmDeviceNetwork",
            "HmDeviceRestartSequential",
            "HmDeviceRestartParallel",
            "HmDeviceReset",
          "HmDeviceTime",
          "HmDeviceSwitchingGlobal",
          "SwitchingAddressLearningImpl",
            "HmDeviceSwitchingMulticastsGMRP",
            "HmDeviceSwitchingMulticastsIGMP",
            "ImplVLANsSettings",
            "ImplDeviceVlansTable",
            "PortManualConfigurationImpl",
            "HmDeviceTopologyDiscoveryGlobal",
            "QRCodeGeneratorImpl",
          "AdminTableBAT",
          "RailBatDeviceNetwork",
            "WlanEncryptionTableBAT",
            "HmBatDeviceTrapDestination",
            "WlanLogicalSettingTableBAT",
            "NtpGeneralBAT",
            "NtpRQAddressesBAT",
            "WlanRadioTableBAT",
            "SpanningTreeBAT",
            "WLanGeneralBAT",
            "WlanSettingsBAT",
            "DeviceAddressTemplatesEagle20",
            "DeviceExtAuthListsImpl",
            "DeviceExtAuthListsTableImpl",
            "DeviceExtAuthRadiusServerImpl",
            "DeviceIncomingIpPacketsEagle20",
            "DeviceIncomingMacPacketsEagle20",
            "DeviceIncomingPppPacketsEagle20",
            "DeviceOutgoingIpPacketsEagle20",
            "DeviceOutgoingMacPacketsEagle20",
            "HmEagleDeviceSnmpTargetAddress",
            "DeviceSnmpV3ExtEagle20",
            "HmEagleDeviceSoftware",
            "DeviceTelnetWebSshEagle20",
            "SyslogServerEagle20",
            "DeviceLoadSaveEagleHttp",
            "EagleDeviceNetworkGlobal",
            "EagleDeviceNetworkTransparent",
            "EagleDeviceNetworkRouter",
            "EagleDeviceNetworkPPPoE",
            "EagleDevMonDeviceStatus",
            "EagleDevMonDeviceSignalContact",
          "DeviceNatBasics",
            "DeviceNatIpMasquerading",
            "DeviceNatIp1To1Nat",
            "DeviceNatIpPortForward",
            "DeviceDos",
            "DeviceUserFirewall",
            "DeviceUserFirewallEntries",
            "ImplDeviceDHCPRelayAgent",
            "EagleDeviceDNSServer",
            "SNMPOverHTTPSTunnelImpl",
            "PacketForwardingImpl",
            "HmEagleDeviceRestartSequential",
            "HmEagleDeviceRestartParallel",
            "HmEagleDeviceReset",
            "HmEagleDeviceTime",
            "HmEagleDeviceSaveSupportInfo",
            "EaglePortSignalContactLinkAlarm",
            "EagleAutomaticConfigurationImpl",
            "HmEagleDeviceSntpServerImpl",
            "HmEagleDeviceSntpClientImpl",
          "EagleOneVPNSourceServiceModeImpl",
            "DeviceSnmpV3ExtLevel7",
            "HmLevel7DeviceSoftware",
            "DeviceTelnetWebSshLevel7",
            "DeviceConfigurationLevel7",
            "DeviceLoadSaveLevel7",
            "HmLevel7DeviceRapidSpanningTree",
            "HmRS2extDeviceSignalContact",
            "HmLevel7DeviceTrapDestination",
            "HmLevel7RailDeviceSaveSupportInfo",
            "HmLevel7MachDeviceSaveSupportInfo",
            "HmRS2extPortSignalContactLinkAlarm",
            "HmLevel7DeviceSntpServerImpl",
            "HmLevel7DeviceSntpClientImpl",
            "DeviceLoadSaveConfigMagnum6k10k",
            "DeviceSoftwareTftpUpdateMagnum6k10k",
            "ImplMagnumSaveConfig",
            "ImplMagnumDeviceRestartSequential",
            "ImplMagnumDeviceRestartParallel",
            "ImplMagnumSwitchingGlobal",
            "ImplMagnumSwitchingMulticasts",
            "ImplMagnumGvrp",
            "ImplMagnumDualHoming",
            "PortManualConfigurationGarrettcomImpl",
            "ACADuringBoot",
            "AutoDisable",
            "DHCPRelay",
            "DIPSwitch",
            "DiagnosisGlobalP4",
            "DiagnosisSyslogGlobalP4",
            "DiagnosisSyslogServersP4",
            "DeviceSnmpV3ExtPlatform4",
            "HmPlatform4DeviceSoftware",
            "DeviceTelnetWebSshP4",
            "IPAddressConflictConfigPlatform4",
            "IPAddressConflictDetectionPlatform4",
            "LoginBannerPlatform4",
            "MACNotificationP4",
            "DeviceMrpTableImpl",
            "DeviceNetworkFastPOEStartup",
            "PTPGlobalImpl",
            "PTPVersion1GlobalImpl",
            "PTPVersion2GlobalBcImpl",
            "PTPVersion2GlobalTcImpl",
            "PortMonitorGlobalImpl",
            "QosPriorityGlobalImpl",
            "AuthenticationServerPlatform4",
            "HmPlatform4DeviceRapidSpanningTree",
            "RestrictedManagementGlobalP4",
            "RestrictedManagementAccessP4",
            "SelfTestImpl",
            "DeviceSoftwareTftpUpdateImpl",
            "DeviceRingRedTableImpl",
            "DeviceRpcTableImpl",
             "DeviceLoadSavePlatform4",
 
           "DeviceLoadSavePlatform4Http",
            "HmPlatform4SNMPOverHTTPS",
            "UndoConfigChangesImpl",
            "PortSecurityGlobalImpl",
            "SNMPV1V2AccessGlobalImpl",
            "SNMPAccessStationsImpl",
            "802.1xGlobalImpl",
            "PortClientsImpl",
            "ProfinetIOImpl",
            "EthernetIPImpl",
            "IEC61850",
            "RateLimiterIngressImpl",
            "RateLimiterEgressImpl",
            "HmDevMonDeviceStatus",
            "HmDevMonDeviceStatusNonModular",
            "HmDevMonDeviceSignal1Contact",
            "HmDevMonDeviceSignal1ContactNonModular",
            "HmDevMonDeviceSignal2Contact",
            "HmDevMonDeviceSignal2ContactNonModular",
            "HmPlatform4DeviceTrapDestination",
            "HmPlatform4DeviceSaveSupportInfo",
            "TSTImpl",
            "AutomaticConfigurationImpl",
            "ManualCrossingImpl",
            "FlowControlImpl",
            "PrioritizationImpl",
            "HmPrivatePortSignalContactLinkAlarm",
            "802.1xPortConfigurationImpl",
            "PTPVersion1Impl",
            "PTPVersion2BcImpl",
            "PTPVersion2TcImpl",
            "ProfinetIOPortConfigImpl",
            "SpanningTreeProtocolImpl",
            "PortMonitorImpl",
            "AutoDisableImpl",
            "PortSecurityImpl",
            "RateLimiterImpl",
            "MacNotificationPortImpl",
            "DHCPRelayPort",
            "HmPlatform4DeviceSntpServerImpl",
            "HmPlatform4DeviceSntpClientImpl",
            "AutoDisablePlatform5",
            "DiagnosisGlobalP5",
            "DiagnosisSyslogGlobalP5",
            "DiagnosisSyslogServersP5",
            "DeviceSnmpTargetAddressPlatform5",
            "DeviceSoftwarePlatform5",
            "DeviceSystemTemperaturePlatform5",
            "DeviceTelnetWebSshP5",
            "DhcpSnoopingGlobalPlatform5",
            "NetworkSecurityDosGlobalPlatform5",
            "EmailLoggingGlobalPlatform5",
            "EmailLoggingGlobalTablePlatform5",
            "EmailLoggingAddressTablePlatform5",
            "ExternalMemoryPlatform5",
            "HsrConfigPlatform5RSP",
            "HsrConfigPlatform5EES",
            "IPAddressConflictConfigPlatform5",
            "IPAddressConflictDetectionPlatform5",
            "DeviceLoadSavePlatform5Impl",
            "DeviceLoadSaveScpPlatform5Impl",
            "DeviceLoadSavePlatform5Http",
            "LoginBannerPlatform5",
            "MacNotificationP5",
            "DeviceMrpTablePlatform5Impl",
            "PTPGlobalPlatform5",
            "PTPBoundaryClockGlobalP5",
            "PTPTransparentClockGlobalP5",
            "DeviceNetworkPlatform5",
            "UndoConfigChangesPlatform5",
            "DeviceRestartSequentialPlatform5",
            "DeviceRestartParallelPlatform5",
            "DeviceResetPlatform5",
            "802.1xGlobalPlatform5",
            "PortClientsPlatform5",
            "DeviceTimePlatform5",
            "DeviceSwitchingGlobalPlatform5",
            "DeviceSwitchingIgmpSnoopingPlatform5",
            "DeviceSwitchingIgmpQuerierPlatform5",
            "DeviceSwitchingIgmpMulticastsPlatform5",
            "PersistentLoggingPlatform5",
            "DevMonDeviceStatusPlatform5",
            "SecurityStatusPlatform5",
            "DevMonDeviceSignal1ContactPlatform5",
            "DevMonDeviceSignal2ContactPlatform5",
            "DeviceSaveSupportInfoPlatform5",
            "PortMonitorGlobalPlatform5",
            "PortMonitorGlobalTablePlatform5",
            "PortMonitorLinkFlapTablePlatform5",
            "PortMonitorCrcFragmentErrorTablePlatform5",
            "PrpConfigPlatform5RSP",
            "PrpConfigPlatform5EES",
            "QosPriorityGlobalPlatform5",
            "AccountingServerPlatform5",
            "AuthenticationServerPlatform5",
            "SecurityRadiusGlobal",
            "DeviceRapidSpanningTreePlatform5",
            "RestrictedManagementGlobalPlatform5",
            "RestrictedManagementAccessSnmpPlatform5",
            "RestrictedManagementAccessTelnetPlatform5",
            "RestrictedManagementAccessHttpPlatform5",
            "RestrictedManagementAccessHttpsPlatform5",
            "RestrictedManagementAccessSshPlatform5",
            "RestrictedManagementAccessWebPlatform5",
            "RestrictedManagementAccessCliGlobalPlatform5",
            "RestrictedManagementAccessCliLoginBannerPlatform5",
            "SelfTestPlatform5",
            "DeviceSoftwareTftpUpdatePlatform5",
            "DeviceTopologyDiscoveryGlobalPlatform5",
            "DeviceTopologyDiscoveryLldpConfigurationPlatform5",
            "DeviceTopologyDiscoveryLldpConfigurationEagleP5",
            "DeviceTopologyDiscoveryLldpMedPlatform5",
            "P5DevicePortConfigurationImpl",
            "P5AutomaticConfigurationImpl",
            "P5ManualCrossingImpl",
            "P5FlowControlImpl",
            "P5PrioritizationImpl",
            "802.1xP5PortConfigurationImpl",
            "P5PTPVersion2BcImpl",
            "P5PTPVersion2TcImpl",
            "P5SpanningTreeProtocolImpl",
            "P5MacNotificationImpl",
            "P5PortMonitorImpl",
            "AutoDisableP5Impl",
            "PortSignalContactLinkAlarmP5",
            "PortManualConfigurationP5Impl",
            "UserManagementGlobalImpl",
            "UserManagementDetailsImpl",
            "DeviceSntpDetailsImpl",
            "DeviceSntpPlatform5ServerImpl",
            "DeviceSntpPlatform5ClientImpl",
          "DevMonDeviceStatusPlatform5Eagle",
          "DevMonDeviceSignal1ContactPlatform5Eagle",
            "UserManagementEagleP5",
            "SecurityRadiusGlobalEagleP5",
            "AuthenticationListEagleP5",
            "ApplicationListEagleP5",
            "ServicesImMeinberg",
            "ProtocolsImMeinberg",
            "SNMPImMeinberg",
            "DeviceNetworkImEem",
            "DeviceSoftwareTftpEem",
            "DeviceLoadSaveImEem",
            "IPAdressConflictDetectionImEem",
            "EpsonPrinterSystem",
            "DeviceNetworkImBatwlc",
            "AccessLANImBatwlc",
            "AccessWANImBatwlc",
            "SendTrapsImBatWlc",
            "DeviceTrapDestinationImBatwlc",
            "HmNetwork",
            "HmDiagnosis",
            "HmDateTime",
            "HmSystemFans",
            "HmSystemTemperatures",
            "HmSystemVoltages",
            "HmSystemPowerSources",
            "HmSystemDigitalInputs",
            "HmSystemWatchDogTimer",
            "HmCPUFans",
            "HmCPUTemperatures",
            "HmCPUVoltages",
          "DeviceLoadSaveConfigMagnumDX",
          "DeviceSaveLogMagnumDX",
          "DeviceSoftwareSftpUpdateMagnumDX",
    };

    /**
     * Newest table, with four names, none of which occurs in the 51 table. main only subtracts the
     * 51 set from it, so all four receive 600, and no later table exists to diff it against.
     */
    private static final String[] impls60args =
    {
            "DeviceLoadSaveBat54RailHttp",
            "DeviceLoadSaveBatWlcHttp",
            "DeviceSoftwareImplBat",
            "DeviceSoftwareImplBatWlc",
    };
}
