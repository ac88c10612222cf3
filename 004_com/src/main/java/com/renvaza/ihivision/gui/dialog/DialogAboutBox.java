/*
 * Builds and shows the About dialog from a tab-book model whose tab list is worked out each time
 * labels are asked for. The general info page is always present, and a fingerprint page appears
 * only with a kernel connection. The EULA page is always present, and a license page appears only
 * when DialogAboutBoxLicense.isDisplayable succeeds. openDialog stores the license container in a
 * static field that createComponent later reads for the license tab, so openDialog must run before
 * that tab is built.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The About-Dialog.<br>
 * Contained tab-pages:<br>
 * <ul>
 * <li>general info (always)</li>
 * <li>fingerprint infos (optional)</li>
 * <li>EULA (always)</li>
 * <li>license (optional)</li>
 * </ul>
 *
 */
public class DialogAboutBox {
    /**
     * Shared by all dialogs and overwritten on each openDialog call; createComponent reads it when
     * it builds the LICENSE tab.
     */
    private static DialogAboutBoxLicense licenseDataContainer = null;

    public static void openDialog(Window owner, IhvDialogContext ihvDialogContext) {
        // The constant's value is cast to DialogAboutBoxLicense, and retrieveLicenseData runs
        // before the model and its tabs are created.
        licenseDataContainer = (DialogAboutBoxLicense)IndHiVisionConstants.IHV_ABOUT_BOX_LICENSE.get();

        licenseDataContainer.retrieveLicenseData();

        IhvTabDialog dialog = new IhvTabDialog(
                owner,
                new IhvDialogContext(ihvDialogContext, false),
                true);
        // The model receives the caller's context itself, while the dialog gets a new
        // IhvDialogContext derived from it.
        DialogAboutBoxModel aboutBoxModel = new DialogAboutBoxModel(ihvDialogContext);
        dialog.setModel(aboutBoxModel);
        // The title is a translation key; localizeComponent on the next line swaps it for the
        // translated text.
        dialog.setTitle("MENU_ABOUT");
        Translator.instance().localizeComponent(dialog);

        String strIconName = IndHiVisionConstants.IHV_ABOUT_BOX_COMPANY_NAME_ICON.toString();
        // No company icon is set when the constant's text is null or empty; otherwise the image is
        // scaled to 60 by 20 pixels.
        if ((strIconName != null) && (!strIconName.isEmpty())) {
            dialog.setImage(Iconkit.instance().getImageScaled(strIconName, 60, 20));
        }

        dialog.setHideHelpButton(true);
        dialog.setHideCancelButton(true);
        // The dialog's current height is added to the general panel's preferred height; see
        // getInitialSize for a worked case.
        dialog.setSize(aboutBoxModel.getInitialSize(dialog.getSize()));
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * The model for the about-dialog.
     */
    public static class DialogAboutBoxModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator {
        /**
         * context
         */
        protected final IhvDialogContext dialogContext;
        private final HPanel aboutPanel;
        /**
         * Initialized with the field declaration, so it already exists when the constructor body
         * merges it into the context.
         */
        protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);


        public DialogAboutBoxModel(IhvDialogContext ic) {
            // The general panel created next is released through releaseSupport, while panels made
            // by createComponent are registered with the merged context's releaser.
            this.dialogContext = ic.merge(releaseSupport);
            aboutPanel = new DialogAboutBoxInfo();
            releaseSupport.addReleasable(aboutPanel);
        }

        /*
		 * returns the initial size of the about-box
		 * - with kernel connection: width 820px, height at least 520px
		 * - without kernel connection: wished size without scrollbars
		 */
        private Dimension getInitialSize(Dimension wishedSize) {
            // wished size without scrollbars!
            Dimension allPanelsPreferredSize = new Dimension(
                    aboutPanel.getPreferredSize().width + 40,
                    aboutPanel.getPreferredSize().height + wishedSize.height + 40);

            // if connected to the kernel -> enlarge
            if (dialogContext.getKernelControl() != null) {
                // Example: a panel preferring 500 by 300 with a wished height of 100 gives 540 by
                // 440; with a kernel connection this becomes 820 by max(440, 520) = 820 by 520.
                return new Dimension(820, Math.max(allPanelsPreferredSize.height, 520));
            }

            return allPanelsPreferredSize;
        }

        @Override
        public JComponent createComponent(int tabIndex) {
            // The index is resolved against a freshly built label list, so it follows the tab
            // order getTabLabels produces at the moment of the call.
            String tabLabel = getTabLabels()[tabIndex];
            if (tabLabel.equals(IndHiVisionConstants.ABOUT_BOX_GENERAL_TAB_LABEL.toString())) {
                // The general panel is created once in the constructor and returned on every
                // request; the other tabs get a new panel per call.
                return aboutPanel;
            }

            HPanel panel = null;
            if ("FINGERPRINT".equals(tabLabel)) {
                panel = new DialogAboutFingerprint(dialogContext,
                        false,
                        true,
                        false);
                Translator.instance().localizeComponent(panel);
            } else if ("EULA".equals(tabLabel)) {
                panel = new DialogAboutEulaPanel();
            } else if ("LICENSE".equals(tabLabel)) {
                panel = licenseDataContainer.getLicensePanel(dialogContext);
                Translator.instance().localizeComponent(panel);
            } else {
                // Unknown labels yield null, and nothing is registered for release.
                return null;
            }

            // mark this component to be disposed when the ihvDialogContext gets disposed
            dialogContext.getReleaser().addReleasable(panel);
            return panel;
        }

        @Override
        public String[] getTabLabels() {
            List<String> labels = new ArrayList<>();
            labels.add(IndHiVisionConstants.ABOUT_BOX_GENERAL_TAB_LABEL.toString());
            // show fingerprint tab only with kernel connection
            if (dialogContext.getKernelControl() != null) {
                labels.add("FINGERPRINT");
            }
            labels.add("EULA");
            // Evaluated on each call, so the license tab's presence follows whether the license
            // manager test currently succeeds.
            if (DialogAboutBoxLicense.isDisplayable()) {
                labels.add("LICENSE");
            }
            return labels.toArray(new String[labels.size()]);
        }

        @Override
        public void release(ReleaseContext releaseContext) {
            releaseSupport.release(releaseContext);
        }

        @Override
        public void notifyAddedToParent(Releaser parent) {
            releaseSupport.setParentReleaser(parent);
        }

        @Override
        public void notifyRemovedFromParent(Releaser parent) {
            releaseSupport.setParentReleaser(null);
        }
    }

}
