/*
 * Exercises the logging package end to end with JUnit 4. LoggingInputHandler writes events to a
 * file from the TemporaryFolder rule, and the file is then either parsed with JDOM or replayed by
 * InputEventLogReader into a RecordingHandler. The formatter and the serializers are also called
 * directly for edge cases. MarkEvent and its serializer stand in for a caller's own event type,
 * and RecordingHandler captures each event handed to it with the time it arrived. Handlers are
 * closed before their file is read back.
 */
package org.zalrivo.input.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zalrivo.ink.input.DetailedLocation;
import org.zalrivo.ink.input.Location;
import org.zalrivo.ink.input.PenUpEvent;
import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.input.InputHandler;

/**
 * Records, replays and extends event logs through the library's own classes, then checks the rules
 * those jobs rest on.
 */
public class InputEventLoggingTest
{
    /**
     * Gives each test fresh files that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An event type of the test's own, for the extend job.
     */
    protected static class MarkEvent extends PenUpEvent
    {
        /**
         * The device address is fixed, so only the timestamp tells two marks apart.
         */
        public MarkEvent(long timestamp)
        {
            super(timestamp, "mark");
        }
    }

    /**
     * Replays a MarkEvent from the layout that PenUpEventXmlSerializer writes.
     */
    protected static class MarkEventXmlSerializer extends PenUpEventXmlSerializer
    {
        /** {@inheritDoc} */
        @Override
        public TimestampedInputEvent fromXml(Element element)
        {
            // Reuses the parent's parsing of the pen-up layout, then rewraps the timestamp as a
            // MarkEvent so replay yields the caller's type; the device address read from the XML
            // is replaced by "mark".
            return new MarkEvent(super.fromXml(element).getTimestamp());
        }
    }

    /**
     * Keeps what it is handed and when.
     */
    protected static class RecordingHandler implements InputHandler
    {
        /**
         * The three lists grow together, so index i in each describes the i-th call.
         */
        protected List<Object> sources = new ArrayList<Object>();
        protected List<TimestampedInputEvent> events = new ArrayList<TimestampedInputEvent>();
        protected List<Long> times = new ArrayList<Long>();

        /** {@inheritDoc} */
        @Override
        public void handle(Object source, TimestampedInputEvent timestampedEvent)
        {
            sources.add(source);
            events.add(timestampedEvent);
            // The arrival time lets the replay test measure pacing.
            times.add(System.currentTimeMillis());
        }
    }

    /**
     * Reads the package-visible logger field; closing each java.util.logging handler flushes it,
     * so the file is complete before it is parsed.
     */
    protected static void closeHandlers(LoggingInputHandler handler)
    {
        for (Handler fileHandler:handler.logger.getHandlers())
        {
            fileHandler.close();
        }
    }

    protected static String childTexts(Element element)
    {
        StringBuffer texts = new StringBuffer();
        for (Object child:element.getChildren())
        {
            // Joins child texts with single spaces in document order; for example,
            // <a>1</a><b>x</b> gives "1 x", so a whole data block can be compared with one string.
            texts.append(texts.length() > 0 ? " " : "").append(((Element)child).getText());
        }
        return texts.toString();
    }

    @Test
    public void recordWritesEachEventWithItsClassAndValues() throws Exception
    {
        String file = folder.newFile("record.xml").getPath();
        LoggingInputHandler handler = new LoggingInputHandler(file);
        handler.handle(this, new DetailedLocation(new Location("paper", 3, 10.5, 20.25), 1000, 77, 128, "pen&1"));
        handler.handle(this, new PenUpEvent(1100, "pen&1"));
        closeHandlers(handler);

        List<?> events = new SAXBuilder().build(file).getRootElement().getChildren(InputEventLoggingFormatter.TAG_EVENT);
        assertEquals(2, events.size());
        Element location = (Element)events.get(0);
        assertEquals(DetailedLocation.class.getName(), location.getChildText(InputEventLoggingFormatter.TAG_CLASS));
        // Expected order: timestamp, device address, force, device timestamp, id, page, x, y.
        // "pen&1" checks that the & survives escaping and parsing.
        assertEquals("1000 pen&1 128 77 paper 3 10.5 20.25", childTexts(location.getChild(InputEventLoggingFormatter.TAG_DATA)));
        Element penUp = (Element)events.get(1);
        assertEquals(PenUpEvent.class.getName(), penUp.getChildText(InputEventLoggingFormatter.TAG_CLASS));
        assertEquals("1100 pen&1", childTexts(penUp.getChild(InputEventLoggingFormatter.TAG_DATA)));
    }

    @Test
    public void replayHandsOnKnownEventsAtTheLoggedPaceAndSkipsOthers() throws Exception
    {
        File file = folder.newFile("replay.xml");
        // Written by hand with millis 5000, 5100 and 5200 and an unknown class in the middle, so
        // both skipping and pacing can be checked.
        String log = "<log>\n"
            + "<event><millis>5000</millis><class>org.zalrivo.ink.input.DetailedLocation</class><data>"
            + "<timestamp>1</timestamp><deviceAddress>pen</deviceAddress><force>42</force>"
            + "<deviceTimestamp>9</deviceTimestamp><id>paper</id><page>2</page><x>1.5</x><y>-2.0</y></data></event>\n"
            + "<event><millis>5100</millis><class>org.example.Unknown</class><data></data></event>\n"
            + "<event><millis>5200</millis><class>org.zalrivo.ink.input.PenUpEvent</class><data>"
            + "<timestamp>2</timestamp><deviceAddress>pen</deviceAddress></data></event>\n</log>\n";
        Files.write(file.toPath(), log.getBytes("UTF-8"));
        RecordingHandler handler = new RecordingHandler();
        InputEventLogReader reader = new InputEventLogReader(file.getPath(), handler);

        long start = System.currentTimeMillis();
        // The assertions follow directly, so the test relies on replay handing on every event
        // before it returns.
        reader.replay();

        // The unknown class is dropped without stopping the rest of the log.
        assertEquals(2, handler.events.size());
        // The reader passes itself as the source.
        assertSame(reader, handler.sources.get(0));
        assertSame(reader, handler.sources.get(1));
        DetailedLocation location = (DetailedLocation)handler.events.get(0);
        assertEquals("1 pen 42 9 paper 2 1.5 -2.0", location.getTimestamp() + " " + location.getDeviceAddress() + " "
            + location.getForce() + " " + location.getDeviceTimestamp() + " " + location.getID() + " "
            + location.getPage() + " " + location.getPositionDouble().getX() + " " + location.getPositionDouble().getY());
        PenUpEvent penUp = (PenUpEvent)handler.events.get(1);
        assertEquals("2 pen", penUp.getTimestamp() + " " + penUp.getDeviceAddress());
        // The first and last logged millis are 5200 - 5000 = 200 ms apart, so the pen-up must
        // arrive at least 200 ms after start; only the gaps matter, not the absolute values.
        assertTrue(handler.times.get(1) - start >= 200);
    }

    @Test
    public void extendLogsAndReplaysAnEventTypeOfTheCallersOwn() throws Exception
    {
        String file = folder.newFile("extend.xml").getPath();
        // Registers the MarkEvent serializer by class name with the formatter of the logger's
        // first handler, before any event is written.
        LoggingInputHandler logging = new LoggingInputHandler(file);
        ((InputEventLoggingFormatter)logging.logger.getHandlers()[0].getFormatter())
            .addXmlSerializer(MarkEvent.class.getName(), new MarkEventXmlSerializer());
        logging.handle(this, new MarkEvent(4321));
        closeHandlers(logging);

        RecordingHandler handler = new RecordingHandler();
        InputEventLogReader reader = new InputEventLogReader(file, handler);
        // The reader keeps its own registry, so the same class name must be registered here too,
        // or the event would be skipped.
        reader.addXmlSerializer(MarkEvent.class.getName(), new MarkEventXmlSerializer());
        reader.replay();

        assertEquals(1, handler.events.size());
        assertEquals(4321, ((MarkEvent)handler.events.get(0)).getTimestamp());
    }

    @Test
    public void formatterWritesOtherRecordsInTheStandardLayoutAndUnknownEventsWithEmptyData()
    {
        InputEventLoggingFormatter formatter = new InputEventLoggingFormatter();
        // A plain LogRecord is not an InputEventLogRecord, so it gets the standard record layout
        // with its message escaped.
        String other = formatter.format(new LogRecord(Level.WARNING, "plain & simple"));
        assertTrue(other, other.startsWith("<record>"));
        assertTrue(other, other.contains("<level>WARNING</level>"));
        assertTrue(other, other.contains("<message>plain &amp; simple</message>"));

        // No serializer is registered for MarkEvent in this formatter, so the class name is
        // written and the data element holds only a newline and four spaces.
        String unknown = formatter.format(new InputEventLogRecord(new MarkEvent(1)));
        assertTrue(unknown, unknown.contains("<class>" + MarkEvent.class.getName() + "</class>"));
        assertTrue(unknown, unknown.contains("<data>\n    </data>"));
    }

    @Test
    public void headNamesTheEncodingCanonicallyOrAsGivenOrThePlatformDefault() throws Exception
    {
        InputEventLoggingFormatter formatter = new InputEventLoggingFormatter();
        StreamHandler alias = new StreamHandler();
        // The alias "utf8" must come out in the head as the canonical name "UTF-8".
        alias.setEncoding("utf8");
        assertTrue(formatter.getHead(alias).contains("encoding=\"UTF-8\""));
        // getEncoding is overridden because StreamHandler.setEncoding rejects an unsupported name;
        // the head must repeat such a name unchanged.
        Handler unknown = new StreamHandler()
        {
            /** {@inheritDoc} */
            @Override
            public String getEncoding()
            {
                return "no-such-charset";
            }
        };
        assertTrue(formatter.getHead(unknown).contains("encoding=\"no-such-charset\""));
        // With no handler, the head falls back to the platform default charset and ends by opening
        // the log element.
        String head = formatter.getHead(null);
        assertTrue(head, head.startsWith("<?xml version=\"1.0\" encoding=\"" + Charset.defaultCharset().name() + "\""));
        assertTrue(head, head.endsWith("<log>\n"));
    }

    @Test
    public void serializersGiveNullForOtherTypesAndThrowOnMissingNumbers()
    {
        // Each serializer returns null for an event of the other type.
        assertNull(new DetailedLocationXmlSerializer().toXml(new PenUpEvent(1, "pen"), ""));
        assertNull(new PenUpEventXmlSerializer().toXml(new DetailedLocation(new Location("paper", 1, 0, 0), 1, 1, 1, "pen"), ""));

        // Has no timestamp, so fromXml must throw NumberFormatException.
        final Element penUp = new Element("data").addContent(new Element("deviceAddress").setText("pen"));
        assertThrows(NumberFormatException.class, () -> new PenUpEventXmlSerializer().fromXml(penUp));
        final Element location = new Element("data");
        // Leaves out force and the device address, and the missing force makes fromXml throw.
        for (String tag:new String[] {"timestamp", "deviceTimestamp", "id", "page", "x", "y"})
        {
            location.addContent(new Element(tag).setText("1"));
        }
        assertThrows(NumberFormatException.class, () -> new DetailedLocationXmlSerializer().fromXml(location));
    }
}
