/*
 * An immutable value posted on EventBus after a push alias or tag operation, carrying the error
 * code and sequence number from the push message.
 */
package com.cyvivan.electrombile.event.model;

/** The result of a push alias or tag operation: type "Alias" or "Tags". */
public class OperatorResultEvent {
    public final String type;
    public final int errorCode;
    public final int sequence;

    public OperatorResultEvent(String type, int errorCode, int sequence) {
        this.type = type;
        this.errorCode = errorCode;
        this.sequence = sequence;
    }
}
