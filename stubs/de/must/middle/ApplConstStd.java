// Stand-in for the de.must framework's constants, which can't be had.
package de.must.middle;

public final class ApplConstStd {
    public static final String JAVA_DB_EMBEDDED_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
}
