/*
 * An empty final class with no members or behavior.
 */
package com.velsaria.diarywithlock.kutuscretmore;

public final class FolderSeeder {}
