/*
 * Converts DetailedLocation events to and from the child elements of an event's data element.
 * toXml writes eight named text elements at the given indentation. fromXml looks the same names
 * up, parses the numbers and rebuilds a Location wrapped in a DetailedLocation. Both methods use
 * the same tag constants, because the reader finds elements by name, not by position.
 */
package org.zalrivo.input.logging;

import org.jdom.Element;
import org.zalrivo.ink.input.DetailedLocation;
import org.zalrivo.ink.input.Location;
import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.xml.XmlStringBufferWriter;

public class DetailedLocationXmlSerializer implements TimestampedInputEventXmlSerializer
{
    /**
     * Element names used by both directions; changing a value leaves files already written with
     * the old name unreadable by fromXml.
     */
    protected static final String TAG_TIMESTAMP         = "timestamp";
    protected static final String TAG_DEVICE_ADDRESS    = "deviceAddress";
    protected static final String TAG_FORCE             = "force";
    protected static final String TAG_DEVICE_TIMESTAMP  = "deviceTimestamp";
    
    protected static final String TAG_ID = "id";
    protected static final String TAG_PAGE = "page";
    protected static final String TAG_X = "x";
    protected static final String TAG_Y = "y";

    /**
     * {@inheritDoc}
     */
    @Override
    public TimestampedInputEvent fromXml(Element element)
    {
        // Each numeric child is parsed strictly: if an element is missing, its text is null and
        // the parse call throws instead of falling back to a default.
        return new DetailedLocation
        (
            new Location
            (
                element.getChildText(TAG_ID),
                Integer.parseInt(element.getChildText(TAG_PAGE)),
                Double.parseDouble(element.getChildText(TAG_X)),
                Double.parseDouble(element.getChildText(TAG_Y))
            ),
            Long.parseLong(element.getChildText(TAG_TIMESTAMP)),
            Long.parseLong(element.getChildText(TAG_DEVICE_TIMESTAMP)),
            Integer.parseInt(element.getChildText(TAG_FORCE)),
            element.getChildText(TAG_DEVICE_ADDRESS)
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toXml(TimestampedInputEvent timestampedEvent, String identation)
    {
        // Any other event type gives null rather than an exception, so callers must choose this
        // serializer by the event's class.
        if (timestampedEvent instanceof DetailedLocation)
        {
            DetailedLocation event = (DetailedLocation)timestampedEvent;
            XmlStringBufferWriter writer = new XmlStringBufferWriter(identation);
            writer.addElement(TAG_TIMESTAMP,        Long.toString(event.getTimestamp()));
            writer.addElement(TAG_DEVICE_ADDRESS,   event.getDeviceAddress());
            writer.addElement(TAG_FORCE,            Integer.toString(event.getForce()));
            writer.addElement(TAG_DEVICE_TIMESTAMP, Long.toString(event.getDeviceTimestamp()));
            writer.addElement(TAG_ID,               event.getID());
            writer.addElement(TAG_PAGE,             Integer.toString(event.getPage()));
            // Double.toString and Double.parseDouble in fromXml round-trip exactly, so replayed
            // coordinates equal the recorded ones.
            writer.addElement(TAG_X,                Double.toString(event.getPositionDouble().getX()));
            writer.addElement(TAG_Y,                Double.toString(event.getPositionDouble().getY()));
            return writer.toString();
        }
        return null;
    }

}
