/*
 * Checks that the two playlist parsers turn a playlist file into its stream urls. Each test writes
 * the playlist text to a file, reads it through M3uParser or PlsParser typed as PlaylistParser,
 * and compares getUrls() with the expected list, order included.
 */
package android.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlaylistParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file lives in the rule's temporary folder, which JUnit deletes after each test. Closing
     * the writer flushes the text before the parser opens the file.
     */
    private File write(String name, String text) throws IOException {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    @Test
    public void m3uGivesStreamUrlsInOrderWithoutCommentsOrBlankLines() throws IOException {
        // Only the two http lines may come back, so the header, the #EXTINF line, the empty and
        // space-only lines and the "<html>" line must all be dropped.
        PlaylistParser parser = new M3uParser(write("radio.m3u",
                "#EXTM3U\n#EXTINF:-1,Radio\nhttp://stream.example/a.mp3\n\n   \n<html>\nhttp://stream.example/b.aac\n"));

        assertEquals(Arrays.asList("http://stream.example/a.mp3", "http://stream.example/b.aac"), parser.getUrls());
    }

    @Test
    public void plsGivesTheUrlOfEachFileLine() throws IOException {
        // Only FileN= values count, and the spaces around the File2 line must be trimmed.
        // NumberOfEntries, Title1 and Version yield nothing.
        PlaylistParser parser = new PlsParser(write("radio.pls",
                "[playlist]\nNumberOfEntries=2\nFile1=http://stream.example/a.mp3\nTitle1=Radio\n File2=https://stream.example/b \nVersion=2\n"));

        assertEquals(Arrays.asList("http://stream.example/a.mp3", "https://stream.example/b"), parser.getUrls());
    }
}
