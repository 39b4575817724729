package org.zalrivo.ink.input;

/**
 * An input event stamped with the time it happened and the address of the device it came from.
 */
public interface TimestampedInputEvent
{
    /**
     * The example passes System.currentTimeMillis here; the tests pass small fixed values.
     */
    public long getTimestamp();
    public String getDeviceAddress();
}
