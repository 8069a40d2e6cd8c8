/*
 * Describes one definition switch: its state, target definition and picture string, plus the prior
 * definition, which stays -1 until setLastDefinition is called.
 */
package com.yunos.tv.player.ad;

public class DefinitionChangingInfo {

    public DefinitionChangingInfo(DefinitionChangingState state, int definition, String toPicture) {
        lastDefinition = -1;
        // This IDLE default is replaced at once by the argument, so passing null leaves state null
        // rather than IDLE.
        this.state = DefinitionChangingState.IDLE;
        this.state = state;
        this.toPicture = toPicture;
        this.definition = definition;
    }

    public int getDefinition() {
        return definition;
    }

    public int getLastDefinition() {
        return lastDefinition;
    }

    public DefinitionChangingState getState() {
        return state;
    }

    public String getToPicture() {
        return toPicture;
    }

    public void setLastDefinition(int definition) {
        lastDefinition = definition;
    }

    /**
     * The definition field is left out of this text.
     */
    public String toString() {
        return (new StringBuilder("[toPicture=")).append(toPicture).append(",state=").append(state).append(",lastDefinition=").append(lastDefinition).append("]").toString();
    }

    public int definition;
    public int lastDefinition;
    public DefinitionChangingState state;
    public String toPicture;
}
