package fr.talviren.androidtoolbox.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The move of the downloaded episodes when the podcasts storage changes (StorageHelper).
 */
public class StorageToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void moveFolderFilesMovesEachFileThenErasesTheSource() throws IOException {
        File source = folder.newFolder("old", "rfpodcast");
        assertTrue(new File(source, "a.mp3").createNewFile());
        assertTrue(new File(source, "b.mp3").createNewFile());
        File destination = new File(folder.getRoot(), "new/rfpodcast");

        assertTrue(StorageTools.moveFolderFiles(source, destination, true));

        assertFalse(source.exists());
        String[] moved = destination.list();
        java.util.Arrays.sort(moved);
        assertArrayEquals(new String[]{"a.mp3", "b.mp3"}, moved);
    }

    @Test
    public void moveFolderFilesRefusesTheSameFolderAndKeepsASourceThatIsNotEmpty() throws IOException {
        File source = folder.newFolder("podcasts");
        assertTrue(new File(source, "sub").mkdir());

        assertFalse(StorageTools.moveFolderFiles(source, new File(source.getAbsolutePath()), true));
        assertFalse(StorageTools.moveFolderFiles(source, folder.newFolder("other"), true));
        assertTrue(new File(source, "sub").isDirectory());
    }

    @Test
    public void moveFileKeepsTheSourceWhenTheCopyFails() throws IOException {
        File source = folder.newFile("a.mp3");
        Files.write(source.toPath(), new byte[4096]);
        // A destination on a full disk: every write fails.
        File destination = folder.newFolder("full");
        Files.createSymbolicLink(new File(destination, "a.mp3").toPath(), Paths.get("/dev/full"));

        assertFalse(StorageTools.moveFile(source, destination));
        assertEquals(4096, source.length());
    }
}
