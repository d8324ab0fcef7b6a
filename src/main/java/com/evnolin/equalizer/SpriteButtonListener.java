package com.evnolin.equalizer;

public interface SpriteButtonListener {

    /**
     * Called with whether the gift area shows and how many gifts it counts.
     */
    public void onChange(boolean visible, int giftNumber);
}
