/*
 * Opens a modal two-tab dialog for IP/MAC addresses and reports whether the scheduler should
 * start. openDialog builds IpMacTabDialog, whose tab-book model creates, on request, a device
 * IP/MAC list tab and the pair security tab. The security tab gets the dialog's one-bit BitSet and
 * sets bit 0 on OK when its schedule checkbox is ticked, and openDialog returns that bit after
 * setVisible. Each tab that is created is registered with the releaser of the model's context, and
 * the model passes release calls on to its ReleaseSupport.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;

import java.awt.Window;
import java.util.BitSet;

import javax.swing.JComponent;

public class DialogIpMacAddress {

    /**
     * Holds the last panel created for each tab: index 0 is the list and index 1 is the security
     * panel. Because the array is static, a later dialog overwrites the entries.
     */
    static IHVPanel[] tabsRef = new IHVPanel[2];

    public static boolean openDialog(java.awt.Window parent, IhvDialogContext dialogContext, boolean displayHelp) {
        IpMacTabDialog dialog = new IpMacTabDialog(parent, dialogContext, true);
        Translator.instance().localizeComponent(dialog);
        dialog.setTitle(Translator.instance().getTranslation("MAC_IP_ADDR_LIST"));
        dialog.pack();
        // Calling setSize after pack fixes the window at 950 by 600 whatever the packed size was.
        dialog.setSize(950, 600);
        dialog.centerToOwner();
        dialog.setVisible(true);

        // Read after setVisible. It is false unless the security tab's OK set the bit.
        return dialog.startSchedulerOnOK();
    }

    private static class IpMacTabDialog extends IhvTabDialog {

        /**
         * One bit, false until set. The same object is passed to the model and from there to the
         * security panel.
         */
        BitSet startSchedulerFlag = new BitSet(1);

        public IpMacTabDialog(Window parent, IhvDialogContext dialogContext, boolean modal) {
            // The dialog gets a new context that wraps the caller's, while the model gets the
            // caller's own context.
            super(parent, new IhvDialogContext(dialogContext, true), modal);

            setModel(new DialogIpMacTabBookModel(dialogContext, startSchedulerFlag));
        }

        public boolean startSchedulerOnOK() {
            return startSchedulerFlag.get(0);
        }
    }

    public static class DialogIpMacTabBookModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator {

        final IhvDialogContext dialogContext;
        final BitSet startSchedulerFlag;
        protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);

        public DialogIpMacTabBookModel(IhvDialogContext dialogContext, BitSet startSchedulerFlag) {
            // The merged context is the one handed to every tab, and its releaser is the one the
            // tabs are registered with.
            this.dialogContext = dialogContext.merge(releaseSupport);
            this.startSchedulerFlag = startSchedulerFlag;
        }

        @Override
        public JComponent createComponent(int idx) {
            // Only indexes 0 and 1 build a tab. Any other index returns null and registers
            // nothing.
            IHVPanel result = null;
            switch (idx) {
                case 0:
                    DialogDeviceIpMacAddrList ipMacAddrList = new DialogDeviceIpMacAddrList(dialogContext, false, true);
                    ipMacAddrList.displayValues(-1, false);  // by default, display the macinfo list
                    Translator.instance().localizeComponent(ipMacAddrList);
                    // Written on each creation, so this always refers to the newest list panel.
                    tabsRef[0] = ipMacAddrList;

                    result = ipMacAddrList;
                    break;
                case 1:
                    DialogIpMacAddrPairSecurity dialogIpMacAddrPairSecurity = new DialogIpMacAddrPairSecurity(dialogContext, startSchedulerFlag);
                    Translator.instance().localizeComponent(dialogIpMacAddrPairSecurity);
                    tabsRef[1] = dialogIpMacAddrPairSecurity;

                    result = dialogIpMacAddrPairSecurity;
                    break;
            }

            if (result != null) {
                dialogContext.getReleaser().addReleasable(result);
            }

            return result;
        }

        @Override
        public String[] getTabLabels() {
            Translator tl = Translator.instance();
            return new String[]{
                    tl.getTranslation("MAC_IP_ADDR_LIST"),
                    tl.getTranslation("MAC_IP_ADDR_PAIR_SECURITY")
            };
        }

        @Override
        public void release(ReleaseContext context) {
            releaseSupport.release(context);
        }

        @Override
        public void notifyAddedToParent(Releaser releaser) {
            releaseSupport.setParentReleaser(releaser);
        }

        @Override
        public void notifyRemovedFromParent(Releaser releaser) {
            // Clearing the parent releaser detaches this model from it.
            releaseSupport.setParentReleaser(null);
        }
    }
}
