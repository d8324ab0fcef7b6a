package com.evnolin.equalizer;

public interface SpriteButtonListener {

    /**
     * Called with the new highlight state and the index it applies to.
     */
    public void onChange(boolean highlight, int index);
}
