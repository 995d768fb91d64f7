/*
 * Opens a file as soon as it is constructed and hands out that stream's descriptor to callers that
 * read through a descriptor.
 */
package vdeg;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class FileDataSource implements FileDescriptorProvider {

    private final FileDescriptor fileDescriptor;

    private final FileInputStream fileInputStream;

    /**
     * The descriptor stays usable only until close() is called, so callers must finish with it
     * first and then call close().
     */
    public FileDataSource(String path) throws IOException {
        fileInputStream = new FileInputStream(new File(path));
        fileDescriptor = fileInputStream.getFD();
    }

    @Override
    public FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public void close() throws IOException {
        fileInputStream.close();
    }
}
