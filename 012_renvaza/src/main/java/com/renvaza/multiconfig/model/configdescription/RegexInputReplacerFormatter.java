package com.renvaza.multiconfig.model.configdescription;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * This formatter will replace the input value using a java regex.
 */
public class RegexInputReplacerFormatter implements ImplementDescriptionValue.Formatter {

    private final Pattern regExpr;
    private final String replacement;

    /**
     * Creates an regex replace formatter with the given settings.
     *
     * @param regExpr is a standard java regular expression
     * @param replacement is a standard replacement sting using fixed strings and back-references in form of $x
     *            with x named the numbered sub expression to insert
     */
    public RegexInputReplacerFormatter(final String regExpr, final String replacement) {
        // The pattern is compiled once here. An invalid expression throws PatternSyntaxException
        // when the formatter is created.
        this.regExpr = Pattern.compile(regExpr);
        this.replacement = replacement;
    }

    @Override
    public ImplementDescriptionValue.FormatContext createContext(final String value, final Map<String, String> properties) {
        // The property map is ignored; only the value is kept.
        return new MyFormatContext(value);
    }

    @Override
    public String formatInput(final ImplementDescriptionValue.FormatContext context) {
        // Every match is replaced. In the replacement, $n inserts group n, and a literal '$' or
        // '\' must be escaped.
        return regExpr.matcher(MyFormatContext.class.cast(context).value).replaceAll(replacement);
    }

    @Override
    public String formatOutput(final ImplementDescriptionValue.FormatContext context) {
        // This formatter works one way only: output formatting always throws.
        throw new UnsupportedOperationException("formatOutput not supported");
    }

    private static class MyFormatContext implements ImplementDescriptionValue.FormatContext {

        final String value;

        private MyFormatContext(final String value) {
            this.value = value;
        }
    }
}
