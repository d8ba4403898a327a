/*
 * Plain mutable holder for one checklist entry, with public fields and no logic.
 */
package com.velsaria.diarywithlock.alcreate;

public final class CheckItem {
    public long timestamp;
    public String text;
    public int checked;
    public int order;
}
