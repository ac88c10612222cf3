package com.renvaza.multiconfig.model.configdescription;

/**
 * Class to wrap the implementation and the classification of a XML
 * ImplementDescription-element.
 */
public class ImplementationClassification {
    /**
     * Both fields take part in equals and hashCode. Changing them after an instance is used as a
     * map key stops it from being found.
     */
    public String classification;

    public String implementation;

    /**
     * Hidden default constructor.
     */
    private ImplementationClassification() {
    }

    /**
     * Creates an ImplementationClassification instance.
     *
     * @param implementation the name of class of the implementation
     * @param classification the name of the classification
     */
    public ImplementationClassification(final String implementation, final String classification) {
        this.implementation = implementation;
        this.classification = classification;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof ImplementationClassification) {
            final ImplementationClassification comp = (ImplementationClassification) obj;
            // A null field throws NullPointerException here.
            return this.classification.equals(comp.classification)
                && this.implementation.equals(comp.implementation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The sum is symmetric, so swapped values share a hash code even though equals tells them
        // apart.
        return this.classification.hashCode() + this.implementation.hashCode();
    }

    @Override
    public String toString() {
        // Classification comes first here, which is the reverse of the constructor's argument
        // order.
        return this.classification + "," + this.implementation;
    }
}
