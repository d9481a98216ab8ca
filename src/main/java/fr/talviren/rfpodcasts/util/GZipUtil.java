package fr.talviren.rfpodcasts.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 *
 * Utilitaires pour l'archive .gz
 */
public class GZipUtil {

    /**
     * Décompresse une archive .gz
     *
     * @param fileToUnzip Chemin vers l'archive
     * @param outputFile Chemin de sortie après décompression
     */
    public static boolean decompressFile(String fileToUnzip, String outputFile) {
        byte[] buffer = new byte[1024];
        int read;

        try{
            GZIPInputStream gzipInputStream = new GZIPInputStream(new FileInputStream(fileToUnzip));
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

            // Stops at end of stream, where read returns -1.
            while ((read = gzipInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
            }

            gzipInputStream.close();
            fileOutputStream.close();

            return true;
        } catch(IOException e) {
            e.printStackTrace();
        }

        return false;
    }

}
