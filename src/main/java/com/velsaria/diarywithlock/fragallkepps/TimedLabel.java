/*
 * Holds a timestamp with a label, plus an optional value that only the package-private constructor
 * sets.
 */
package com.velsaria.diarywithlock.fragallkepps;

public final class TimedLabel {
    public long time;
    String label;
    String value;

    TimedLabel(long time, String label, String value) {
        this.time = time;
        this.label = label;
        this.value = value;
    }

    public TimedLabel(long time, String label) {
        this.time = time;
        this.label = label;
    }
}
