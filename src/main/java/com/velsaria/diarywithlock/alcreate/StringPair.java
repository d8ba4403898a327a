/*
 * Holds two package-visible strings, both null until assigned.
 */
package com.velsaria.diarywithlock.alcreate;

public final class StringPair {
    String first;
    String second ;
}
