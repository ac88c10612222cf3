package cmf.base;

/**
 * Enthält Konstanten zur Verwendung in verschiedenen CMF-Modulen.
 *
 */
public class CmfConstants {

    /** Das URI-Schema des CMF. */
    public final static String CMF_URI_SCHEME = "cmf";

    /** Beinhaltet den relativen Dateisystem-Pfad auf das Manifest. */
    public final static String MANIFEST_PATH = "META-INF/MANIFEST.MF";

    /** Beinhaltet den relativen Dateisystem-Pfad auf die (feste) Datei classes.exp. */
    public final static String FREF_CLASSES_EXP = "spec/classes.exp";

    /** Beinhaltet den relativen Dateisystem-Pfad auf die Spezifikations-Datei. */
    public final static String SPEC_FILE_REF = "spec/spec.xml";

    /** Beinhaltet den relativen Dateisystem-Pfad auf die Konfigurations-Datei. */
    public final static String CONFIG_FILE_REF = "spec/config.properties";

    /** Beinhaltet den relativen Dateisystem-Pfad auf die properties-Datei mit Name und Version der Personality. */
    public final static String PERSONALITY_FILE_REF = "personality/cmf.properties";

    /** Service-Eigenschaft mit Angabe des Modul-Namens für die Service-Registrierung. */
    public final static String SRVREG_MODULE_NAME = "module-name";

    /** Service-Eigenschaft mit Angabe des Namens der Personality für die Service-Registrierung. */
    public final static String SRVREG_PERSONALITY_NAME = "personality-name";

    /** Service-Eigenschaft mit Angabe der Versionsnummer der Personality für die Service-Registrierung. */
    public final static String SRVREG_PERSONALITY_VERSION = "personality-version";

    /** Service-Eigenschaft mit Angabe der Schicht, zu der ein registrierter Service gehört. */
    public final static String SRVREG_LAYER = "service-layer";

    /** Wert für Registrierung des Modul-Spezifika-Services. */
    public final static String SRVREG_VALUE_MODULE = "module";
    /** Wert für Registrierung des Adapter-Spezifika-Services für einen einzelnen Versions-Kompatibilitäts-Adapter. */
    public final static String SRVREG_VALUE_ADAPTER = "adapter";
    /** Wert für Registrierung des Management-Spezifika-Services für die CMF-Management-Infrastruktur. */
    public final static String SRVREG_VALUE_MANAGEMENT = "management";

    /** Der Eintragsname für die Angabe der Personality-Version, die mit der Packung verbunden ist. */
    public static final String PERSONALITY_VERSION_ENTRY_NAME = "personality-version";

    /** Der Eintragsname für die Angabe des Personality-Namens, mit dem die Packung verbunden ist. */
    public static final String PERSONALITY_NAME_ENTRY_NAME = "personality-name";

}
