// Stand-in for the de.must framework's directory field, which can't be had.
package de.must.wuic;

import de.must.io.MustFile;

import java.io.File;

public class DirectorySpecification extends MustTextField {
    public DirectorySpecification(int columns) {
        super(columns);
    }

    public String getFileName() {
        return getText();
    }

    public MustFile getFile() {
        return new MustFile(new File(getFileName()));
    }
}
