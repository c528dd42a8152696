/*
 * Enumerates the edit operations on step programs, steps, conditions and commands; the step
 * program screens compare the current user action against these values.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.handlers;

public enum UserActions {
	ADD_NEW_STEP_PROGRAM,
    EDIT_STEP_PROGRAM,
    OVERRIDE_COPY_STEP_PROGRAM,
    CREATE_COPY_STEP_PROGRAM,

    ADD_STEP,
    DELETE_STEP,
    EDIT_STEP,
    REORDER_STEP,

    ADD_CONDITION,
    DELETE_CONDITION,
    EDIT_CONDITION,

    ADD_COMMAND,
    DELETE_COMMAND,
    EDIT_COMMAND,
    REORDER_COMMAND,
}
