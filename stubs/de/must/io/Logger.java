// Stand-in for the de.must framework's logger, which can't be had: appends lines to a log file.
package de.must.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

public final class Logger {
    private static final Logger INSTANCE = new Logger();
    private File logFile = new File("application.log");

    public static Logger getInstance() {
        return INSTANCE;
    }

    public synchronized void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public void error(Class<?> source, Throwable throwable) {
        write("ERROR", source, throwable.toString());
    }

    public void warn(Class<?> source, String message) {
        write("WARN", source, message);
    }

    public void debug(Class<?> source, String message) {
        write("DEBUG", source, message);
    }

    private synchronized void write(String level, Class<?> source, String message) {
        logFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(LocalDateTime.now() + " " + level + " " + source.getName() + ": " + message + System.lineSeparator());
        } catch (IOException ex) {
            System.err.println(message);
        }
    }
}
