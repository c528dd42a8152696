/*
 * Callback after a note is added, telling whether it was online.
 */
package com.torvotor.mbs.listeners;

public interface IAddedNotesListener {
    public void onNoteAdded(boolean isOnline);
}
