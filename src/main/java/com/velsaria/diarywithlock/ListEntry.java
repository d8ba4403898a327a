/*
 * Plain record pairing a display name with a long timestamp value.
 */
package com.velsaria.diarywithlock;

final class ListEntry
{
	String name;
	long timestamp;
}
