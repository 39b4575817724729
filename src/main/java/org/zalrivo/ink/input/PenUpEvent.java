package org.zalrivo.ink.input;

/**
 * Tells that the pen was lifted from the paper.
 */
public class PenUpEvent implements TimestampedInputEvent
{
    protected long timestamp;
    protected String deviceAddress;

    /**
     * Carries no position, only the time and the address of the device.
     */
    public PenUpEvent(long timestamp, String deviceAddress)
    {
        this.timestamp = timestamp;
        this.deviceAddress = deviceAddress;
    }

    /** {@inheritDoc} */
    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    /** {@inheritDoc} */
    @Override
    public String getDeviceAddress()
    {
        return deviceAddress;
    }
}
