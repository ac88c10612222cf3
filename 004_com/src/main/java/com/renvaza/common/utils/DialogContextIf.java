package com.renvaza.common.utils;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.translation.TranslationProvider;

/**
 * The values a dialog reads from its context. Both the context and its merge adapter implement
 * this interface, so an adapter can supply any of them.
 */
public interface DialogContextIf {

    Releaser getReleaser();

    String getDialogIconPath();

    EditModeInfoSender getEditModeInfoSender();

    IAuthorizedSession getAuthorizedSession();

    TranslationProvider getTranslator();

    HelpProvider getHelpProvider();

    FileChooser getFileChooser();
}
