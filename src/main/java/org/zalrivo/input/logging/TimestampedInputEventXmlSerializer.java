/*
 * Contract for turning one event type into indented XML child elements, and back from the data
 * element that holds them.
 */
package org.zalrivo.input.logging;

import org.jdom.Element;
import org.zalrivo.ink.input.TimestampedInputEvent;

public interface TimestampedInputEventXmlSerializer
{
    public String toXml(TimestampedInputEvent event,String identation);
    public TimestampedInputEvent fromXml(Element element);
}
