package vdeg;

import java.io.FileDescriptor;

/*************************************************************************
 * Supplies a FileDescriptor at the time it is needed.
 ************************************************************************/
public interface FileDescriptorProvider
{
    /**
     * This contract does not say who closes the returned descriptor.
     */
    FileDescriptor getFileDescriptor();
}
