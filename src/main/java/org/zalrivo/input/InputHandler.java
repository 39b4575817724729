package org.zalrivo.input;

import org.zalrivo.ink.input.TimestampedInputEvent;

/**
 * Receives input events from a source, such as a pen driver or a log being replayed.
 */
public interface InputHandler
{
    /**
     * source may be null: the example's recorder passes null, the log reader passes itself.
     */
    public void handle(Object source, TimestampedInputEvent timestampedEvent);
}
