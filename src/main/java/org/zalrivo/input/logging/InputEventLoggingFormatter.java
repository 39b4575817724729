/*
 * Formats input-event log records as XML event elements for a logging handler. For each
 * InputEventLogRecord, format writes an event element holding the record's millis, the event's
 * class name, and a data element filled by the serializer registered for that class. getHead opens
 * the document with an XML declaration and a log root element. InputEventLogReader reads the same
 * public tag constants, so both classes must agree on them. Records of any other type fall back to
 * the standard XMLFormatter output.
 */
package org.zalrivo.input.logging;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

import org.zalrivo.ink.input.DetailedLocation;
import org.zalrivo.ink.input.PenUpEvent;
import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.xml.XmlStringBufferWriter;

public class InputEventLoggingFormatter extends XMLFormatter
{
    private static final Logger LOGGER = Logger.getLogger(InputEventLoggingFormatter.class.getName());
    
    /**
     * Common message parts
     */
    protected static final String ERROR_NO_RECORD = "The LogRecord isn't an instance of InputEventLogRecord: ";
    protected static final String ERROR_NO_SERIALIZER = "No XML serializer available for the following class: ";

    /**
     * Public because InputEventLogReader looks elements up by these names.
     */
    public static final String TAG_EVENT   = "event";
    public static final String TAG_MILLIS = "millis";
    public static final String TAG_CLASS = "class";
    public static final String TAG_DATA   = "data";
    
    public static final String NEWLINE = "\n";

    /**
     * One level of indentation per nesting depth: events at two spaces, their children at four,
     * serializer output at six.
     */
    public static final String IDENT_1 = "  ";
    public static final String IDENT_2 = IDENT_1+IDENT_1;
    public static final String IDENT_3 = IDENT_2+IDENT_1;

    protected Map<String,TimestampedInputEventXmlSerializer> xmlSerializers = new HashMap<String,TimestampedInputEventXmlSerializer>();

    public InputEventLoggingFormatter()
    {
        super();
        addXmlSerializer(PenUpEvent.class.getName(),      new PenUpEventXmlSerializer());
        addXmlSerializer(DetailedLocation.class.getName(), new DetailedLocationXmlSerializer());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String format(LogRecord record)
    {        
        if (record instanceof InputEventLogRecord)
        {
            InputEventLogRecord inputEventLogRecord = (InputEventLogRecord)record;
            TimestampedInputEvent timestampedInputEvent = inputEventLogRecord.getTimestampedInputEvent(); 
            
            StringBuffer buffer = new StringBuffer();
            buffer.append(IDENT_1);
            XmlStringBufferWriter.writeStartTag(buffer, TAG_EVENT);
            buffer.append(NEWLINE);
            buffer.append(IDENT_2);
            // This is the record's creation time, not the event's own timestamp; the reader paces
            // replay from this value.
            XmlStringBufferWriter.writeElement(buffer, TAG_MILLIS, Long.toString(record.getMillis()));
            buffer.append(NEWLINE);
            buffer.append(IDENT_2);
            XmlStringBufferWriter.writeElement(buffer, TAG_CLASS, timestampedInputEvent.getClass().getName());
            buffer.append(NEWLINE);
            buffer.append(IDENT_2);
            XmlStringBufferWriter.writeStartTag(buffer, TAG_DATA);
            buffer.append(NEWLINE);
            // Lookup uses the exact runtime class name, so a subclass of a registered event type
            // finds no serializer.
            TimestampedInputEventXmlSerializer serializer = xmlSerializers.get(timestampedInputEvent.getClass().getName());
            if (serializer != null)
            {
                buffer.append(serializer.toXml(timestampedInputEvent,IDENT_3));
                buffer.append(NEWLINE);
            }
            else
            {
                // The data element is left empty but still closed, so the event element stays well
                // formed.
                LOGGER.warning(ERROR_NO_SERIALIZER+timestampedInputEvent.getClass().getName());
            }
            buffer.append(IDENT_2);
            XmlStringBufferWriter.writeEndTag(buffer, TAG_DATA);   
            buffer.append(NEWLINE);
            buffer.append(IDENT_1);
            XmlStringBufferWriter.writeEndTag(buffer, TAG_EVENT);
            buffer.append(NEWLINE);
            return buffer.toString();
        }
        else
        {
            LOGGER.warning(ERROR_NO_RECORD+record.getClass().getName());
            // Such records are written into the same stream in XMLFormatter's own record format
            // rather than as event elements.
            return super.format(record);
        }        
    }
    
    public void addXmlSerializer(String className,TimestampedInputEventXmlSerializer serializer)
    {
        xmlSerializers.put(className,serializer);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String getHead(Handler h)
    {
        StringBuffer sb = new StringBuffer();
        // The encoding comes from the handler, or else the platform default; a name that Charset
        // rejects is written unchanged.
        sb.append("<?xml version=\"1.0\"");
        String encoding;
        if (h != null) 
        {
            encoding = h.getEncoding();
        } else 
        {
            encoding = null;
        }
        if (encoding == null) 
        {
            // Figure out the default encoding to use.
            encoding = Charset.defaultCharset().name();
        }
        // Try to check that the encoding is a valid charset.
        try 
        {
            // Canonicalises aliases, for example "utf8" becomes "UTF-8".
            Charset cs = Charset.forName(encoding);
            // Yes.  We'll go with that.
            encoding = cs.name();
        } 
        catch (Exception ex) 
        {
            // No. Drop through.
        }
        sb.append(" encoding=\"");
        sb.append(encoding);
        sb.append("\"");
        sb.append(" standalone=\"no\"?>\n");
        // This root element is closed by the inherited getTail, which writes the matching end tag.
        sb.append("<log>\n");
        return sb.toString();
    }
}
