/*
 * Replays a logged XML file of input events into an InputHandler at their original pace. The
 * constructor parses the whole file once and registers serializers for PenUpEvent and
 * DetailedLocation, keyed by class name. replay walks each event element and waits until the
 * event's recorded millis offset from the first event has passed on the wall clock. It then picks
 * the serializer named by the class child and passes the rebuilt event to the handler. More
 * serializers can be registered with addXmlSerializer before replay.
 */
package org.zalrivo.input.logging;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.zalrivo.ink.input.DetailedLocation;
import org.zalrivo.ink.input.PenUpEvent;
import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.input.InputHandler;

public class InputEventLogReader
{
    private static final Logger LOGGER = Logger.getLogger(InputEventLogReader.class.getName());
    
    /**
     * Common message parts
     */
    protected static final String ERROR_NO_SERIALIZER = "No XML serializer available for the following class: ";
    protected static final String ERROR_INVOKING = "Exception occoured while trying to recreate an avent.";

    protected static final String ERROR_OPENING_XML = "Exception while opening log file.";
    
    protected InputHandler inputHandler;
    protected Document document;

    /**
     * Keyed by fully qualified class name, matching the text that InputEventLoggingFormatter
     * writes into each class element.
     */
    protected Map<String,TimestampedInputEventXmlSerializer> xmlSerializers = new HashMap<String,TimestampedInputEventXmlSerializer>();

    public InputEventLogReader(String file, InputHandler inputHandler)
    {
        this.inputHandler = inputHandler;

        SAXBuilder builder = new SAXBuilder();
        builder.setIgnoringElementContentWhitespace(true);
        // do not resolve external entities from the log file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try
        {
            // A parse or IO failure is logged and thrown, so no reader exists without a document.
            document = builder.build(file); 

        }
        catch (JDOMException e)
        {
            LOGGER.warning(ERROR_OPENING_XML + " " + e + " " + file);
            throw new IllegalArgumentException(ERROR_OPENING_XML + " " + file, e);
        }
        catch (IOException e)
        {
            LOGGER.warning(ERROR_OPENING_XML + " " + e + " " + file);
            throw new IllegalArgumentException(ERROR_OPENING_XML + " " + file, e);
        }
        // A later addXmlSerializer call with the same class name replaces one of these defaults,
        // since put overwrites.
        addXmlSerializer(PenUpEvent.class.getName(),      new PenUpEventXmlSerializer());
        addXmlSerializer(DetailedLocation.class.getName(), new DetailedLocationXmlSerializer());
    }

    public void addXmlSerializer(String className,TimestampedInputEventXmlSerializer serializer)
    {
        xmlSerializers.put(className,serializer);
    }
    public void replay()
    {
        Element root = document.getRootElement();
        @SuppressWarnings("unchecked")
        List<Element> events = root.getChildren(InputEventLoggingFormatter.TAG_EVENT);
        TimestampedInputEvent timestampedEvent;
        long startTime = System.currentTimeMillis();
        long currentTime;
        long eventTime;
        // Sentinel meaning no event has been seen yet; the first event only sets startMillis and
        // is handled without waiting.
        long startMillis = -Long.MAX_VALUE;

        for (Element event:events)
        {
            if (startMillis == -Long.MAX_VALUE)
            {
                startMillis = getMillis(event);
            }
            else
            {
                // Example: first event at millis 1000, this one at 1250, and 100 ms spent since
                // replay began, so eventTime is 250, currentTime 100, and it waits 150 ms. If
                // handling ran late, wait is not positive and the event goes out at once.
                currentTime = System.currentTimeMillis() - startTime;
                eventTime = getMillis(event) - startMillis;
                long wait = eventTime - currentTime;
                if (wait > 0)
                {
                    try
                    {
                        // Object.wait requires holding the monitor; here it serves as a timed
                        // sleep, which a notify on this reader would end early.
                        synchronized(this)
                        {
                            this.wait(wait);
                        }
                    }
                    catch(InterruptedException e)
                    {
                        // An interrupt cancels the replay; the flag is kept for the caller.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            // An event without a class element gives null, which normally matches no serializer,
            // so that event is logged and skipped.
            String className = event.getChildText(InputEventLoggingFormatter.TAG_CLASS);
            TimestampedInputEventXmlSerializer serializer = xmlSerializers.get(className);
            if (serializer != null)
            {
                timestampedEvent = serializer.fromXml(event.getChild(InputEventLoggingFormatter.TAG_DATA));
                // The two built-in serializers always return an object and throw on malformed
                // data, which aborts the whole replay; this check covers serializers added later.
                if (timestampedEvent != null)
                {
                    inputHandler.handle(this,timestampedEvent);
                }
                else
                {
                    LOGGER.warning(ERROR_INVOKING+" "+event);
                }        
            }
            else
            {
                LOGGER.warning(ERROR_NO_SERIALIZER+className);
                
            }            

        }
    }
    /**
     * Throws NullPointerException if the event has no millis child, or NumberFormatException if
     * its text is not a long.
     */
    protected long getMillis(Element event)
    {
        Element millis = event.getChild(InputEventLoggingFormatter.TAG_MILLIS);
        return Long.parseLong(millis.getValue());
    }
}
