/*
 * Converts PenUpEvent to and from XML. toXml writes its timestamp and device address as indented
 * child elements, and fromXml reads those two elements back into a new PenUpEvent.
 */
package org.zalrivo.input.logging;

import org.jdom.Element;
import org.zalrivo.ink.input.PenUpEvent;
import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.xml.XmlStringBufferWriter;

public class PenUpEventXmlSerializer implements TimestampedInputEventXmlSerializer
{
    protected static final String TAG_TIMESTAMP = "timestamp";
    protected static final String TAG_DEVICE_ADDRESS = "deviceAddress";

    /**
     * {@inheritDoc}
     */
    @Override
    public TimestampedInputEvent fromXml(Element element)
    {
        // A missing timestamp element makes Long.parseLong throw, while a missing device address
        // becomes null.
        return new PenUpEvent
        (
            Long.parseLong(element.getChildText(TAG_TIMESTAMP)),
            element.getChildText(TAG_DEVICE_ADDRESS)
        );
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String toXml(TimestampedInputEvent timestampedEvent, String identation)
    {
        // Other event types give null, so this serializer must be chosen by class.
        if (timestampedEvent instanceof PenUpEvent)
        {
            PenUpEvent event = (PenUpEvent)timestampedEvent;
            XmlStringBufferWriter writer = new XmlStringBufferWriter(identation);
            writer.addElement(TAG_TIMESTAMP, Long.toString(event.getTimestamp()));
            writer.addElement(TAG_DEVICE_ADDRESS, event.getDeviceAddress());
            return writer.toString();
        }
        return null;
    }

}
