/*
 * Daemon thread that drains an InputStream line by line, joining the lines into a buffer and
 * logging each at debug level prefixed with the type text. The caller starts it and reads
 * getResult from another thread. StringBuffer makes each append and read synchronized, but the
 * text is complete only once run has ended, for example after join.
 */
package com.mitebex.foundation.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Thread that reads a process's output stream to its end (so that the process does not block),
 * keeping the text and logging each line at debug level under the stream's name.
 */
public class StreamGobbler extends Thread {

    private static final Logger LOGGER = Logger.getLogger(StreamGobbler.class);

    private final InputStream inputStream;
    private final String type;
    private final StringBuffer result = new StringBuffer();

    public StreamGobbler(InputStream inputStream, String type) {
        this.inputStream = inputStream;
        this.type = type;
        // As a daemon, the thread never keeps the JVM alive while waiting on an unclosed stream.
        setDaemon(true);
    }

    @Override
    public void run() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The system line separator goes between lines, never after the last one, so lines
                // a and b give a, separator, b.
                if (result.length() > 0) {
                    result.append(System.getProperty("line.separator"));
                }
                result.append(line);
                if (LOGGER.isDebugEnabled()) {
                    // type is joined directly to the line with nothing between them, so any
                    // separator has to be part of type itself.
                    LOGGER.debug(type + line);
                }
            }
        } catch (IOException e) {
            // A read failure ends the loop but keeps the text read so far.
            LOGGER.debug(type, e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                LOGGER.debug(type, e);
            }
        }
    }

    /**
     * @return the text read so far
     */
    public String getResult() {
        return result.toString();
    }
}
