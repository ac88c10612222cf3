package com.renvaza.apps.simulator.dumper;

import com.renvaza.apps.simulator.common.SimulatorEvent;
import com.renvaza.apps.simulator.common.SimulatorEventListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Dumps a device from the command line: walks it (SNMPv1, the given read community) from the
 * start OID and saves dump.xml and data.txt in the given folder.
 *
 * <pre>
 * java com.renvaza.apps.simulator.dumper.DumperApp HOST PORT COMMUNITY START_OID FOLDER
 * </pre>
 */
public class DumperApp {

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: DumperApp HOST PORT COMMUNITY START_OID FOLDER");
            System.exit(2);
        }
        DumperSettings settings = new DumperSettings();
        settings.setHostAddress(args[0]);
        settings.setPort(Integer.parseInt(args[1]));
        settings.getSnmpCredentials().setReadCommunity(args[2]);
        settings.setStartOid(args[3]);
        settings.setDumpFilePath(args[4] + File.separator + "dump.xml");
        final Dumper dumper = new Dumper(settings);
        final CountDownLatch done = new CountDownLatch(1);
        final int[] type = new int[1];
        dumper.addEventListener(new SimulatorEventListener() {
            @Override
            public void eventReceived(SimulatorEvent event) {
                System.out.println(event.getMessage() + " (" + ((DumperEvent) event).getStat().getReceivedOidsNo() + " values)");
                if (event.getType() != SimulatorEvent.INFO || event.getMessage().equals("End of MIB reached")) {
                    type[0] = event.getType();
                    done.countDown();
                }
            }
        });
        dumper.getDump();
        done.await();
        if (type[0] == SimulatorEvent.FATAL) {
            System.exit(1);
        }
        dumper.saveData(args[4]);
        System.out.println("saved " + settings.getDumpFilePath());
    }
}
