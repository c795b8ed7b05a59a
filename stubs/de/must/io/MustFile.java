// Stand-in for the de.must framework's file class, which can't be had.
package de.must.io;

import java.io.File;

public class MustFile extends File {
    public MustFile(File file) {
        super(file.getPath());
    }
}
