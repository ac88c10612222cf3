/*
 * Builds and shows the About dialog as an IhvTabDialog whose tabs come from DialogAboutBoxModel.
 * openDialog first stores a license helper in a static field and then builds the model, which
 * reads that field when it creates the LICENSE tab, so the field must be set before any tab is
 * created. The model chooses its tab labels according to whether a kernel control is present and
 * whether the license manager answers a test call. It builds the tab panels by label and registers
 * them with a ReleaseSupport, so releasing the model releases them as well.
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
 * Display the 'About' Dialog box containing several tabs with additional sub-dialogs.
 */
public class DialogAboutBox {

    /** Provides the panel for the License Information tab. */
    private static DialogAboutBoxLicense licenseDataContainer = null;

    /**
     * Create and display the about Box dialog.
     *
     * @param parent the parent window.
     * @param context the Ihv Dialog Context.
     */
    public static void openDialog(Window parent, IhvDialogContext context) {
        // The static field is shared by every About box; opening a second one replaces the helper
        // that the first uses for any LICENSE tab it creates later.
        DialogAboutBox.licenseDataContainer = (DialogAboutBoxLicense) IndHiVisionConstants.IHV_ABOUT_BOX_LICENSE.get();
        DialogAboutBox.licenseDataContainer.retrieveLicenseData();

        IhvTabDialog tabDialog = new IhvTabDialog(parent, new IhvDialogContext(context, false), true);

        DialogAboutBoxModel tabBookModel = new DialogAboutBoxModel(context);
        tabDialog.setModel(tabBookModel);
        tabDialog.setTitle("MENU_ABOUT");
        Translator.instance().localizeComponent(tabDialog);
        String companyNameIcon = IndHiVisionConstants.IHV_ABOUT_BOX_COMPANY_NAME_ICON.toString();

        // When the icon constant is null or empty no image is set; otherwise the image is scaled
        // to 60 by 20 pixels.
        if (companyNameIcon != null && !companyNameIcon.isEmpty()) {
            tabDialog.setImage(Iconkit.instance().getImageScaled(companyNameIcon, 60, 20));
        }

        tabDialog.setHideHelpButton(true);
        tabDialog.setHideCancelButton(true);
        // The size is computed after the title, localization and button hiding, so
        // tabDialog.getSize() gives the dialog's own height before the model adds the panel height
        // to it.
        tabDialog.setSize(tabBookModel.getInitialSize(tabDialog.getSize()));
        tabDialog.centerToOwner();

        tabDialog.setVisible(true);
    }

    /**
     * The Tab Model for the About Dialog.
     * <p>Contains the different sub-panels for each tab.</p>
     *
     */
    public static class DialogAboutBoxModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator {

        private final HPanel aboutPanel;
        protected final IhvDialogContext dialogContext;
        protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);

        /**
         * Create the Dialog data model.
         * <p>Creates the General tab panel.</p>
         *
         * @param context the Ihv Dialog Context.
         */
        public DialogAboutBoxModel(IhvDialogContext context) {
            // createComponent passes this merged context to the sub-panels and registers them with
            // its releaser.
            this.dialogContext = context.merge(releaseSupport);
            this.aboutPanel = new DialogAboutBoxInfo();
            // The General panel is built and registered once, here, while the other tab panels are
            // built in createComponent.
            releaseSupport.addReleasable(this.aboutPanel);
        }

        /**
         * Returns the initial size of the dialog.
         *
         * @param dim the initial dimension of the dialog.
         * @return the final dimension of the dialog.
         */
        private Dimension getInitialSize(Dimension dim) {
            // Width is the panel's preferred width plus 40, and height adds the incoming dialog
            // height plus 40; a 500 by 300 panel in a dialog 100 high gives 540 by 440.
            Dimension prefDim = new Dimension(aboutPanel.getPreferredSize().width + 40, aboutPanel.getPreferredSize().height + dim.height + 40);

            if (dialogContext.getKernelControl() != null) {
                // Under the same condition that adds the FINGERPRINT tab, the width is fixed at
                // 820 and the height is at least 520, so the 540 by 440 example becomes 820 by
                // 520.
                return new Dimension(820, Math.max(prefDim.height, 520));
            } else {
                return prefDim;
            }
        }

        @Override
        public JComponent createComponent(int index) {
            // The labels are rebuilt on every call, which repeats the license-manager test in
            // getTabLabels.
            String label = getTabLabels()[index];

            if (label.equals(IndHiVisionConstants.ABOUT_BOX_GENERAL_TAB_LABEL.toString())) {
                // The same General instance is returned each time, and it is already registered in
                // the constructor, so it is not added to the releaser again.
                return this.aboutPanel;
            } else {
                HPanel d;

                if ("FINGERPRINT".equals(label)) {
                    d = new DialogAboutFingerprint(this.dialogContext, false, true, false);
                    Translator.instance().localizeComponent(d);
                } else if ("EULA".equals(label)) {
                    d = new DialogAboutEulaPanel();
                } else if ("LICENSE".equals(label)) {
                    d = DialogAboutBox.licenseDataContainer.getLicensePanel(this.dialogContext);
                    Translator.instance().localizeComponent(d);
                } else {
                    // An unknown label yields null and registers nothing.
                    return null;
                }

                // A new panel is built on each call for these labels, and each one is registered
                // so that releasing the context releases it too.
                this.dialogContext.getReleaser().addReleasable(d);
                return d;
            }
        }

        /**
         * Returns the label string for each tab.
         *
         * @return the tab labels.
         */
        @Override
        public String[] getTabLabels() {
            List<String> tabs = new ArrayList<>();
            tabs.add(IndHiVisionConstants.ABOUT_BOX_GENERAL_TAB_LABEL.toString());

            if (this.dialogContext.getKernelControl() != null) {
                tabs.add("FINGERPRINT");
            }

            tabs.add("EULA");

            // isDisplayable makes a remote test call each time; any exception from it leaves the
            // LICENSE tab out.
            if (DialogAboutBoxLicense.isDisplayable()) {
                tabs.add("LICENSE");
            }

            return tabs.toArray(new String[tabs.size()]);
        }

        @Override
        public void release(ReleaseContext context) {
            this.releaseSupport.release(context);
        }

        @Override
        public void notifyAddedToParent(Releaser parent) {
            // Linking to the parent releaser lets a release of the parent reach this model's
            // releaseSupport; the link is cleared again when the model is removed from that
            // parent.
            this.releaseSupport.setParentReleaser(parent);
        }

        @Override
        public void notifyRemovedFromParent(Releaser parent) {
            this.releaseSupport.setParentReleaser(null);
        }
    }
}
