package cmf.base.personality;

import java.io.Serializable;

import javax.xml.transform.Source;

import org.w3c.dom.Document;

public interface IPersonalitySpecifics {

    /**
     * Diese Methode wird durch die Personality implementiert, um eine Schema-Quelle
     * zurückzuliefern.
     *
     * @return die Schema-Quelle
     */
    Source buildSchemaSource();

    Serializable analyzeDocument(Document document);

}
