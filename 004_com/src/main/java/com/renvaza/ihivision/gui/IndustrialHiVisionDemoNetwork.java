package com.renvaza.ihivision.gui;

import com.renvaza.demo.network.DemoNetworkPanel;
import com.renvaza.common.utils.remotewindow.RemoteControllable;
import com.renvaza.common.utils.remotewindow.RemoteController;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.utils.remotewindow.IhvRemoteControllable;
import com.renvaza.ihivision.utils.remotewindow.RingDemoAgentsIhv;

import java.util.List;

/**
 * Zeigt eine interaktive Demo an. Als Parameter koennen die Agenten
 * uebergeben werden, die miteinander verbunden werden sollen.
 * <p/>
 * Wenn keine Agenten uebergeben wurden, so wird die Standard-Argumentliste
 * verwendet.
 */
public class IndustrialHiVisionDemoNetwork extends IhvRemoteControllable {

    static RemoteControllable demoNet;

    public static void main(final String[] args) throws Exception {
        /**
         * Reststrukturen z.B. ResourceManager, PageDescriptor,
         * Translator werden vorbereitet
         */
        IndustrialHiVisionInitializer.initConstants();

        String[] newArgs = args;

        /**
         * wenn optionale Agentendesc nicht vorhanden, diese generieren
         */
        if (args.length == 0) {
            List list = RingDemoAgentsIhv.addDefaultArgList(null);
            newArgs = (String[]) list.toArray(new String[list.size()]);
        }

        /**
         * DemoPanel vorbereiten; Objekt wird per Callback benachrichtigt
         */
        DemoNetworkPanel.launch(newArgs, new RemoteController() {

            public void setControllable(final RemoteControllable demoNetParam) {
                demoNet = demoNetParam;
            }
        });

        /**
         * die uebergebenen Agenten und den Referenten des Demo Panels
         * dem Eltern-Gui-Wrapper uebergeben
         */
        IhvRemoteControllable.main(newArgs, demoNet);
    }

}
