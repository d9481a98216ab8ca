package fr.talviren.androidtoolbox.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZipTools {

  /**
   * Uncompress a gzip file
   * @param compressedFilePath gzip file's path
   * @param uncompressedFilePath uncompressed file's path
   * @return true if the file has been uncompressed successfully
   */
  public static boolean decompressFile(String compressedFilePath, String uncompressedFilePath) {

    byte[] buffer = new byte[1024];

    try {
      GZIPInputStream gzipInputStream = new GZIPInputStream(new FileInputStream(compressedFilePath));
      FileOutputStream outputStream = new FileOutputStream(uncompressedFilePath);

      int len;
      // Copies 1 KB at a time until read returns -1 at the end of the decompressed stream.
      while ((len = gzipInputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, len);
      }
      gzipInputStream.close();
      outputStream.close();
      return true;

    } catch (IOException e) {
      e.printStackTrace();
    }

    // Any IOException gives false after the stack trace is printed. This includes a missing
    // source, a source that is not gzip, or an unwritable target.
    return false;
  }
}
