/*
 * Command outcome states, each carrying a fixed integer code.
 */
package com.lanrilor.bizlib.command;

public enum CommandStatusType {
    UNKNOWN(0),
    SUCCESS(1),
    FAILURE(2),
    IDLE(3);

    public final int value;

    CommandStatusType(int val) {
        this.value = val;
    }
}
