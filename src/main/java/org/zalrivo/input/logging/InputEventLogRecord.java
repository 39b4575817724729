/*
 * Carries one input event through java.util.logging as an INFO record with an empty message.
 * LoggingInputHandler creates it, and InputEventLoggingFormatter reads the event back from it
 * instead of the message.
 */
package org.zalrivo.input.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.zalrivo.ink.input.TimestampedInputEvent;

public class InputEventLogRecord extends LogRecord
{
    private static final long serialVersionUID = 1L;
    protected TimestampedInputEvent timestampedInputEvent;

    public InputEventLogRecord(TimestampedInputEvent timestampedInputEvent)
    {
        super(Level.INFO,"");
        this.timestampedInputEvent = timestampedInputEvent;
    }

    public TimestampedInputEvent getTimestampedInputEvent()
    {
        return timestampedInputEvent;
    }
}
