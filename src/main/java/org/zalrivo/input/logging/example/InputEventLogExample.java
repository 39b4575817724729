/*
 * Records or replays one pen stroke from the command line. Record mode turns each X,Y argument
 * into a DetailedLocation on a fixed page and force, stamped with the current time for both
 * clocks. It hands each one to a LoggingInputHandler with a null source, 100 ms apart, then ends
 * with a PenUpEvent. Replay mode gives an InputEventLogReader an anonymous handler that prints
 * each event's offset from replayStart and its class, plus position and force for locations. The
 * static replayStart is shared with that handler and must be set before replay() runs.
 */
package org.zalrivo.input.logging.example;

import java.awt.geom.Point2D;

import org.zalrivo.ink.input.DetailedLocation;
import org.zalrivo.ink.input.Location;
import org.zalrivo.ink.input.PenUpEvent;
import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.input.InputHandler;
import org.zalrivo.input.logging.InputEventLogReader;
import org.zalrivo.input.logging.LoggingInputHandler;

/**
 * Plays a pen driver from the command line: "record FILE X,Y [X,Y ...]" logs one stroke, and
 * "replay FILE" prints each logged event at its recorded offset.
 */
public class InputEventLogExample
{
    protected static final String PAGE_ID = "example-paper";
    protected static final int PAGE = 1;
    protected static final int FORCE = 128;
    protected static final String DEVICE_ADDRESS = "00:11:22:33:44:55";
    protected static final long POINT_GAP_MILLIS = 100;

    /**
     * Read by the anonymous handler; stays 0 until set just before replay, so printed offsets
     * count from the start of replay.
     */
    protected static long replayStart;

    public static void main(String[] args) throws InterruptedException
    {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException; a command other than
        // record or replay does nothing.
        if ("record".equals(args[0]))
        {
            LoggingInputHandler handler = new LoggingInputHandler(args[1]);
            for (int i = 2; i < args.length; i++)
            {
                // "3.5,4" gives x 3.5 and y 4.0; a point without a comma fails at point[1], and
                // non-numbers throw NumberFormatException.
                String[] point = args[i].split(",");
                Location location = new Location(PAGE_ID, PAGE, Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                long now = System.currentTimeMillis();
                handler.handle(null, new DetailedLocation(location, now, now, FORCE, DEVICE_ADDRESS));
                // Spaces the points so their timestamps are about 100 ms apart rather than all
                // equal.
                Thread.sleep(POINT_GAP_MILLIS);
            }
            // Sent after the loop, so even a record call with no points logs a pen-up.
            handler.handle(null, new PenUpEvent(System.currentTimeMillis(), DEVICE_ADDRESS));
        }
        else if ("replay".equals(args[0]))
        {
            InputEventLogReader reader = new InputEventLogReader(args[1], new InputHandler()
            {
                /** {@inheritDoc} */
                @Override
                public void handle(Object source, TimestampedInputEvent timestampedEvent)
                {
                    StringBuffer line = new StringBuffer();
                    // For a location this builds a line such as "205 DetailedLocation 3.5 4.0
                    // 128": milliseconds since replay began, the simple class name, x, y and
                    // force.
                    line.append(System.currentTimeMillis() - replayStart).append(' ').append(timestampedEvent.getClass().getSimpleName());
                    if (timestampedEvent instanceof DetailedLocation)
                    {
                        DetailedLocation location = (DetailedLocation)timestampedEvent;
                        Point2D.Double position = location.getPositionDouble();
                        line.append(' ').append(position.getX()).append(' ').append(position.getY()).append(' ').append(location.getForce());
                    }
                    System.out.println(line);
                }
            });
            // Set after the reader is built but right before replay, so reader setup time is not
            // counted in the offsets.
            replayStart = System.currentTimeMillis();
            reader.replay();
        }
    }
}
