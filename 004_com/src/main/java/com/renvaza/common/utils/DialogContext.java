package com.renvaza.common.utils;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.translation.TranslationProvider;

/**
 * What a dialog needs from the program around it: where to register its releasables, its icon,
 * the edit mode, the user's session, translation, help and the file chooser. A context is not
 * changed; merge builds a new one with some values replaced.
 */
public class DialogContext implements DialogContextIf {

    private final Releaser releaser;
    private final String dialogIconPath;
    private final EditModeInfoSender editModeInfoSender;
    private final IAuthorizedSession authorizedSession;
    private final TranslationProvider translator;
    private final HelpProvider helpProvider;
    private final FileChooser fileChooser;

    public DialogContext(Releaser releaser, String dialogIconPath, EditModeInfoSender editModeInfoSender,
            IAuthorizedSession authorizedSession, TranslationProvider translator, HelpProvider helpProvider,
            FileChooser fileChooser) {
        this.releaser = releaser;
        this.dialogIconPath = dialogIconPath;
        this.editModeInfoSender = editModeInfoSender;
        this.authorizedSession = authorizedSession;
        this.translator = translator;
        this.helpProvider = helpProvider;
        this.fileChooser = fileChooser;
    }

    /** A copy of the source's values. */
    public DialogContext(DialogContext source) {
        this(source.releaser, source.dialogIconPath, source.editModeInfoSender, source.authorizedSession,
                source.translator, source.helpProvider, source.fileChooser);
    }

    /**
     * A new context with the values the adapter overrides; each value the adapter does not
     * override (its getter throws UnsupportedOperationException) comes from the adapter's source.
     */
    public DialogContext merge(ContextSourceAdapter adapter) {
        DialogContext src = adapter.getAdapterSource();
        Releaser r = src.releaser;
        String icon = src.dialogIconPath;
        EditModeInfoSender emis = src.editModeInfoSender;
        IAuthorizedSession session = src.authorizedSession;
        TranslationProvider tp = src.translator;
        HelpProvider hp = src.helpProvider;
        FileChooser fc = src.fileChooser;
        try {
            r = adapter.getReleaser();
        } catch (UnsupportedOperationException e) {
        }
        try {
            icon = adapter.getDialogIconPath();
        } catch (UnsupportedOperationException e) {
        }
        try {
            emis = adapter.getEditModeInfoSender();
        } catch (UnsupportedOperationException e) {
        }
        try {
            session = adapter.getAuthorizedSession();
        } catch (UnsupportedOperationException e) {
        }
        try {
            tp = adapter.getTranslator();
        } catch (UnsupportedOperationException e) {
        }
        try {
            hp = adapter.getHelpProvider();
        } catch (UnsupportedOperationException e) {
        }
        try {
            fc = adapter.getFileChooser();
        } catch (UnsupportedOperationException e) {
        }
        return new DialogContext(r, icon, emis, session, tp, hp, fc);
    }

    /** A new context that differs from this one only in its releaser. */
    public DialogContext merge(final Releaser releaser) {
        return merge(new ContextSourceAdapter(this) {
            @Override
            public Releaser getReleaser() {
                return releaser;
            }
        });
    }

    @Override
    public Releaser getReleaser() {
        return releaser;
    }

    @Override
    public String getDialogIconPath() {
        return dialogIconPath;
    }

    @Override
    public EditModeInfoSender getEditModeInfoSender() {
        return editModeInfoSender;
    }

    @Override
    public IAuthorizedSession getAuthorizedSession() {
        return authorizedSession;
    }

    @Override
    public TranslationProvider getTranslator() {
        return translator;
    }

    @Override
    public HelpProvider getHelpProvider() {
        return helpProvider;
    }

    @Override
    public FileChooser getFileChooser() {
        return fileChooser;
    }

    /**
     * Supplies the values to replace in a merge: a subclass overrides the getters of those values.
     * The getters it leaves alone throw UnsupportedOperationException, which merge reads as "keep
     * the source's value".
     */
    public static class ContextSourceAdapter implements DialogContextIf {

        protected final DialogContext source;

        public ContextSourceAdapter(DialogContext source) {
            this.source = source;
        }

        public DialogContext getAdapterSource() {
            return source;
        }

        @Override
        public Releaser getReleaser() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getDialogIconPath() {
            throw new UnsupportedOperationException();
        }

        @Override
        public EditModeInfoSender getEditModeInfoSender() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IAuthorizedSession getAuthorizedSession() {
            throw new UnsupportedOperationException();
        }

        @Override
        public TranslationProvider getTranslator() {
            throw new UnsupportedOperationException();
        }

        @Override
        public HelpProvider getHelpProvider() {
            throw new UnsupportedOperationException();
        }

        @Override
        public FileChooser getFileChooser() {
            throw new UnsupportedOperationException();
        }
    }
}
