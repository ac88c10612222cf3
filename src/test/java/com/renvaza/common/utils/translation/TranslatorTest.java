/*
 * Checks that the shared Translator, once pointed at a test bundle, turns tokens into text per
 * locale. It resolves embedded ${...} tokens, fills positional placeholders and localizes a Swing
 * button's text, mnemonic and tooltip from its token.
 */
package com.renvaza.common.utils.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;

import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Turns tokens into text for a locale, from the property files of the local translator.
 */
class TranslatorTest {

    private static final Locale DE = Locale.GERMAN;
    /**
     * This is static and shared by every test, so the translator set in the setup method applies
     * to each of them.
     */
    private static final Translator TRANSLATOR = Translator.instance();

    @BeforeAll
    static void useTestTranslations() {
        // This runs once for the class and swaps in a local translator that reads only the test
        // property bundle.
        TRANSLATOR.setLocalTranslator(
                new RemoteTranslatorImpl(new String[] { "com/renvaza/common/utils/translation/TestTranslations" }, null));
    }

    @Test
    void translatesTokensAndTheirEmbeddedTokensPerLocale() {
        assertEquals("Hello World", TRANSLATOR.getTranslation("GREETING", Locale.ENGLISH));
        assertEquals("Hello Welt", TRANSLATOR.getTranslation("GREETING", DE));
        // Each ${...} is replaced by its own translation, and the text around it is kept.
        assertEquals("Welt: Hello Welt", TRANSLATOR.getTranslation("${WORLD}: ${GREETING}", DE));
        // A trailing colon is kept after the translated token.
        assertEquals("Welt:", TRANSLATOR.getTranslation("WORLD:", DE));
        assertEquals("Open", TRANSLATOR.getTranslation("OPEN", Locale.ENGLISH));
        // An unknown token comes back unchanged instead of failing.
        assertEquals("NO_SUCH_TOKEN", TRANSLATOR.getTranslation("NO_SUCH_TOKEN", DE));
    }

    @Test
    void fillsPlaceholdersAfterTranslation() {
        assertEquals("Found 3 of 7", TRANSLATOR.getTranslation("FOUND", new String[] { "3", "7" }));
        // With one argument missing, its placeholder becomes empty: "3" alone gives "Found 3 of ".
        assertEquals("Found 3 of ", TRANSLATOR.getTranslation("FOUND", new String[] { "3" }));
    }

    @Test
    void localizesAButtonWithMnemonicAndTooltip() {
        JButton button = new JButton("OPEN");
        // The button's text is taken as the token, and afterwards the name keeps the token while
        // text, mnemonic and tooltip come from the translation.
        TRANSLATOR.localizeComponent(button, DE);
        assertEquals("\u00D6ffnen", button.getText());
        assertEquals(KeyEvent.VK_F, button.getMnemonic());
        assertEquals("Opens a file", button.getToolTipText());
        assertEquals("OPEN", button.getName());
    }

    @Test
    void localizesAButtonWhoseTextHasADollarSign() {
        JButton button = new JButton("PAY");
        TRANSLATOR.localizeComponent(button, Locale.ENGLISH);
        // The dollar sign is kept as a literal character, not read as the start of an embedded
        // token.
        assertEquals("Pay in $", button.getText());
        assertEquals(KeyEvent.VK_P, button.getMnemonic());
    }
}
