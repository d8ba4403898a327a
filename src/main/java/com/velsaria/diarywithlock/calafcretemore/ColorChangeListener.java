/*
 * Receives the opaque color produced by each picker touch.
 */
package com.velsaria.diarywithlock.calafcretemore;

public interface ColorChangeListener {

    public void onColorChanged(int newColor);
}
