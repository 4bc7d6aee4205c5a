/*
 * Deletes a file or a whole directory tree, children first, because a directory must be empty to
 * delete.
 */
package net.normelor.keer.core.lib.Infra;

import java.io.File;

public class CoreFile {
    public static void DeleteFilesAndFoldersRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                DeleteFilesAndFoldersRecursive(child);
            }
        fileOrDirectory.delete();
    }
}
