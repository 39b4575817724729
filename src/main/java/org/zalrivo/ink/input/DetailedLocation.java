/*
 * Wraps a Location with the pen force, the device's own clock reading and the device address, so
 * one object carries both where the pen was and the TimestampedInputEvent data that handlers and
 * loggers read.
 */
package org.zalrivo.ink.input;

/**
 * A pen position as the device reports it: the location with the force and the device's own clock.
 */
public class DetailedLocation extends Location implements TimestampedInputEvent
{
    protected long timestamp;
    /**
     * Kept apart from timestamp; the example sets both to the same wall-clock reading, and the
     * logged data holds them as separate values.
     */
    protected long deviceTimestamp;
    protected int force;
    protected String deviceAddress;

    public DetailedLocation(Location location, long timestamp, long deviceTimestamp, int force, String deviceAddress)
    {
        // Takes id, page, x and y from the given location into a new position point, so only the
        // values are shared; a null location throws NullPointerException here.
        super(location.getID(), location.getPage(), location.getPositionDouble().getX(), location.getPositionDouble().getY());
        this.timestamp = timestamp;
        this.deviceTimestamp = deviceTimestamp;
        this.force = force;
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

    public long getDeviceTimestamp()
    {
        return deviceTimestamp;
    }

    public int getForce()
    {
        return force;
    }
}
