/*
 * Turns a HeaderDeclaration into a translated BeanSeparator and places it as one full-width row of
 * a GridBagLayout panel.
 */
package hmi.dashboard.core.widget;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * UI implementation for a header declaration
 */
public class HeaderInfo {
    public final BeanSeparator separator;
    private final HeaderDeclaration decl;

    public HeaderInfo(HeaderDeclaration decl, TranslationProvider translator) {
        this.decl = decl;
        separator = new BeanSeparator();
        separator.setName(decl.label);
        // The label is wrapped as a placeholder before translation, e.g. label TITLE is looked up
        // as "${TITLE}".
        separator.setText(translator.getTranslation("${" + decl.label + "}"));
        separator.setShowSeparator(decl.withSeparator);
    }

    public void addToPanel(JPanel container, int row) {
        // Starts at column 0 of the given row, spans 4 columns and fills both directions, with 1
        // pixel insets left and right.
        GridBagConstraints c = new GridBagConstraints(0, row, 4, 1, 0.6, 0, GridBagConstraints.LINE_END, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0,
                0);
        container.add(separator, c);
    }

    public HeaderDeclaration getDecl() {
        return decl;
    }
}
