/*
 * Holds a note's name, creation date and creator name as plain text, filled either by the
 * three-argument constructor or field by field.
 */
package com.torvotor.mbs.data.objects;

public class Notes {
    private String mNoteName;
    private String mNoteCreatedDate;
    private String mNoteCreaterName;

    public Notes() {
    }

    /**
     * Stores the three arguments as given, with no checks. The no-argument constructor leaves all
     * three null.
     */
    public Notes(String noteName, String noteCreatedDate, String noteCreaterName) {
        this.mNoteName = noteName;
        this.mNoteCreatedDate = noteCreatedDate;
        this.mNoteCreaterName = noteCreaterName;

    }
    public void setNoteName(String noteName) {
        this.mNoteName = noteName;
    }

    public void setNoteCreatedDate(String noteCreatedDate) {
        this.mNoteCreatedDate = noteCreatedDate;
    }

    public void setNoteCreaterName(String noteCreaterName) {
        this.mNoteCreaterName = noteCreaterName;
    }

    public String getNoteName() {
        return mNoteName;
    }

    public String getNoteCreatedDate() {
        return mNoteCreatedDate;
    }

    public String getNoteCreaterName() {
        return mNoteCreaterName;
    }

}
