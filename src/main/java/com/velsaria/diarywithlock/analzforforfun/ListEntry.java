/*
 * Serves NoteListAdapter two ways: with text and count it is a header row; with id, timestamp and
 * flags it marks a selected note for containsItem.
 */
package com.velsaria.diarywithlock.analzforforfun;

final class ListEntry {
    int itemId;
    long timestamp;
    private int count;
    private int flags;
    String text;

    ListEntry() {
    }

    // Başlık satırı için
    ListEntry(String text, int count) {
      this.text = text;
      this.count = count;
    }

    // Seçilen not için
    ListEntry(int id, long timestamp, int flags) {
    this.itemId = id;
    this.timestamp = timestamp;
    this.flags = flags;
  }


}
