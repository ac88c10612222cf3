/*
 * Shows a two-tab dialog for MAC/IP address data and reports whether the scheduler should start.
 * openDialog builds an IpMacTabDialog whose tab-book model creates a tab's panel when asked for
 * it: the list panel for tab 0 and the pair-security panel for tab 1. Each panel is registered
 * with the model's release support. A one-bit BitSet made by the dialog is passed through the
 * model to the security panel, and openDialog reads it after setVisible returns. The static
 * tabsRef array keeps the panel most recently built for each tab.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.TabDialog;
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

public class DialogIpMacAddress{
    /**
     * Shared by every dialog instance; slot 0 and slot 1 are overwritten each time createComponent
     * builds that tab.
     */
    static IHVPanel[] tabsRef = new IHVPanel[2];
    public static boolean openDialog(Window parent, IhvDialogContext context, boolean isNewDevice)
    {
        TabDialog dialog = new IpMacTabDialog(parent, context, true); 
        Translator.instance().localizeComponent(dialog);
        dialog.setTitle(Translator.instance().getTranslation("MAC_IP_ADDR_LIST"));
        dialog.pack();
        // Replaces the size that pack computed with a fixed 950 by 600.
        dialog.setSize(950, 600);

        dialog.centerToOwner();
        dialog.setVisible(true);  
        // Reads bit 0 of the shared BitSet; it is false unless something holding that BitSet set
        // it.
        return ((IpMacTabDialog) dialog).startSchedulerOnOK();
    }

    private static class IpMacTabDialog extends IhvTabDialog
    {
        /**
         * Single-bit holder shared by reference with the model and the security tab, so a bit set
         * there is seen by startSchedulerOnOK.
         */
        BitSet startSchedulerFlag = new BitSet(1);
        public IpMacTabDialog(Window parent, IhvDialogContext context, boolean modal)
        {
            super(parent, new IhvDialogContext(context, true) , modal);
            // Runs after super returns, when the field initializer has already created
            // startSchedulerFlag; the model gets the caller's context, not the one built for
            // super.
            setModel(new DialogIpMacTabBookModel(context, startSchedulerFlag));
        }
        public boolean startSchedulerOnOK()
        {
            return startSchedulerFlag.get(0);
        }
    }

    public static class DialogIpMacTabBookModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator 
    {
        final IhvDialogContext dialogContext;
        final BitSet startSchedulerFlag;
        protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);

        public DialogIpMacTabBookModel(IhvDialogContext context, BitSet startSchedulerFlag)
        {
            // releaseSupport already exists here through its field initializer, so the merged
            // context can route created panels to this model's releaser.
            this.dialogContext = context.merge(releaseSupport);
            this.startSchedulerFlag = startSchedulerFlag;
        }
        public JComponent createComponent(int index)
        {
            HPanel d = null;
            switch(index)
            {
                case 0:                    
                    final DialogDeviceIpMacAddrList dialogIpMacAddrList = new DialogDeviceIpMacAddrList(dialogContext, false, true);
                    dialogIpMacAddrList.displayValues(-1, false);
                    Translator.instance().localizeComponent(dialogIpMacAddrList);
                    tabsRef[0] = dialogIpMacAddrList;
                    d = dialogIpMacAddrList;
                    break;

                case 1:
                    DialogIpMacAddrPairSecurity ipMacSec = new DialogIpMacAddrPairSecurity(dialogContext, startSchedulerFlag);
                    Translator.instance().localizeComponent(ipMacSec);
                    tabsRef[1] = ipMacSec;
                    d = ipMacSec;
                    break;
            }
            // Any index other than 0 or 1 leaves d null, so nothing is registered and null is
            // returned.
            if(d != null)
                dialogContext.getReleaser().addReleasable(d);
            return d;
        }

        public String[] getTabLabels()
        {
            Translator tl = Translator.instance();
            // The label order must match the indexes handled in createComponent.
            return new String[]{tl.getTranslation("MAC_IP_ADDR_LIST"), tl.getTranslation("MAC_IP_ADDR_PAIR_SECURITY")};
        }

        public void release(ReleaseContext context)
        {
            releaseSupport.release(context);
        }

        public void notifyAddedToParent(Releaser parent)
        {
            releaseSupport.setParentReleaser(parent);
        }

        public void notifyRemovedFromParent(Releaser parent)
        {
            releaseSupport.setParentReleaser(null);
        }
    }
}
