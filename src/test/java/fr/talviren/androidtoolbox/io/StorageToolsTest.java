package fr.talviren.androidtoolbox.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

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
}
