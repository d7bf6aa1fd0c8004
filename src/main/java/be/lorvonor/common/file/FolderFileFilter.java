/*
 * File filter that accepts directories and rejects every other entry.
 */
package be.lorvonor.common.file;

import java.io.File;
import java.io.FileFilter;

public final class FolderFileFilter implements FileFilter
{
  public boolean accept(File file)
  {
    return file.isDirectory();
  }
}
