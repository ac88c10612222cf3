/*
 * Base for the module-check predicates: it supplies a test that a personality properties set names
 * both a personality and a version.
 */
package cmf.core.check;

import java.util.Properties;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

abstract class BasePredicate implements Predicate {

    protected final boolean evaluatePersonality(final Properties properties) {

        if (properties == null) {
            throw new IllegalArgumentException();
        }

        String nameProperty = properties.getProperty("personality-name");
        String versionProperty = properties.getProperty("personality-version");

        // Blank counts as missing, so a value of only spaces fails just as an absent key does.
        return StringUtils.isNotBlank(nameProperty) && StringUtils.isNotBlank(versionProperty);
    }
}
