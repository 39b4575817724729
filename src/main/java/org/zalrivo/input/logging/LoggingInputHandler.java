/*
 * Records every handled input event into an XML file that InputEventLogReader can replay. The
 * constructor attaches a FileHandler using InputEventLoggingFormatter and UTF-8 to a logger named
 * after the runtime class. handle wraps each event in an InputEventLogRecord and logs it.
 */
package org.zalrivo.input.logging;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.zalrivo.ink.input.TimestampedInputEvent;
import org.zalrivo.input.InputHandler;

public class LoggingInputHandler implements InputHandler
{
    private static final Logger LOGGER = Logger.getLogger(LoggingInputHandler.class.getName());
    
    /**
     * Common message parts
     */
    protected static final String ERROR_IINIT_LOGGER = "Exception initialiseing logger: ";

    /**
     * Logger.getLogger returns one shared logger per name, so a second instance of the same class
     * closes and replaces the first instance's file handler in the loop below.
     */
    protected Logger logger = Logger.getLogger(getClass().getName());

    public LoggingInputHandler(String file)
    {
        try
        {
            // FileHandler expands patterns such as %t or %u in the name. If setup fails, only a
            // warning is logged, and later events reach no file from this handler.
            FileHandler fileHandler = new FileHandler(file);
            fileHandler.setFormatter(new InputEventLoggingFormatter());
            fileHandler.setEncoding("UTF-8");
            // Removing and closing existing handlers makes this file the sole output of this
            // logger, yet parent handlers still receive the records.
            Handler[] existingHandlers = logger.getHandlers();
            for (Handler handler:existingHandlers)
            {
                logger.removeHandler(handler);
                handler.close();
            }
            logger.addHandler(fileHandler);
        }
        catch (SecurityException e)
        {
            LOGGER.warning(ERROR_IINIT_LOGGER + e); 
        }
        catch (IOException e)
        {
            LOGGER.warning(ERROR_IINIT_LOGGER + e); 
       }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Object source, TimestampedInputEvent timestampedEvent)
    {
        logger.log(new InputEventLogRecord(timestampedEvent));
    }

}
