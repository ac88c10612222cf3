package hmi.eventhistory.model;

/**
 * Used as the base interface for different model output interfaces (e.g. 
 * View for a MVC application).
 * 
 */
public interface ModelOutput extends PrintableToStream {
    
    /**
     * Sets a new model structure representation.
     * @param model the model.
     */
    public void setModel(Object model);
    /**
     * Displays the model.
     */
    public void display();
}
