package com.renvaza.ihivision.model.devicecopy;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelStatus;

/**
 * Deep-Copy for Device Icons Migration in GUI-Containers.<br>
 * Class for exchange informations about the GuiContainer to be copied
 * between GUI and backend.
 *
 */
public class GuiContainerInfo {
    /**
     * GuiContainer and its children that were selected by the user.
     */
    private final GuiContainerImpl sourceGc;
    /**
     * Copies of the GuiContainer sourceGc.
     */
    private final GuiContainerImpl destGc;

    /**
     * The model-status sourceGc.getModelStatus().
     */
    private final ModelStatus sourceMs;
    /**
     * The model-status destGc.getModelStatus().
     */
    private final ModelStatus destMs;

    /**
     * Constructor.
     *
     * @param sourceGc the source GuiContainer that will be copied
     * @param destGc the destination GuiContainer
     */
    public GuiContainerInfo(GuiContainerImpl sourceGc, GuiContainerImpl destGc) {
        // Both containers must be non-null, because their model statuses are read right away.
        this.sourceGc = sourceGc;
        this.destGc = destGc;
        // The statuses are captured once, here. Later status changes on either container are not
        // reflected in this object.
        this.sourceMs = sourceGc.getModelStatus();
        this.destMs = destGc.getModelStatus();
    }

    /**
     * Gets the source GuiContainer.
     *
     * @return the source GuiContainer
     */
    public GuiContainerImpl getSourceGc() {
        return sourceGc;
    }

    /**
     * Gets the destination GuiContainer.
     *
     * @return the destination GuiContainer
     */
    public GuiContainerImpl getDestGc() {
        return destGc;
    }

    /**
     * Gets the source model status.
     *
     * @return the source model status
     */
    public ModelStatus getSourceMs() {
        return sourceMs;
    }

    /**
     * Gets the destination model status.
     *
     * @return the destination model status
     */
    public ModelStatus getDestMs() {
        return destMs;
    }
}
