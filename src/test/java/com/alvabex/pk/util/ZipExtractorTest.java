/*
 * Builds small zip archives in a temporary folder and runs ZipExtractor on them. Nested entries
 * must be unpacked with their folders made on the way, and no .tmp files may be left over. An
 * entry whose path leads out of the destination must make extract throw without writing anything
 * there.
 */
package com.alvabex.pk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes entry names and texts in pairs. Each test may call it only once, because
     * TemporaryFolder.newFile fails when game.zip already exists.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile("game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                // No directory entries are written, so the extractor has to create tetris/ and
                // tetris/res/img/ itself.
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unpacksEntriesInFoldersWithoutDirectoryEntries() throws Exception {
        File zip = zip("tetris/index.html", "<html>", "tetris/res/img/a.txt", "A");
        File games = tmp.newFolder("games");

        new ZipExtractor(zip.getPath(), games.getPath() + "/").extract();

        assertEquals("<html>", read(new File(games, "tetris/index.html")));
        assertEquals("A", read(new File(games, "tetris/res/img/a.txt")));
        // Only the direct children of the games folder are checked for leftover .tmp files.
        String[] left = games.list((dir, name) -> name.endsWith(".tmp"));
        assertEquals(0, left.length);
    }

    @Test
    public void refusesEntriesOutsideTheDestination() throws Exception {
        File zip = zip("../evil.txt", "x");
        File games = tmp.newFolder("games");

        try {
            new ZipExtractor(zip.getPath(), games.getPath() + "/").extract();
            throw new AssertionError("an entry outside the folder was unpacked");
        } catch (RuntimeException expected) {
            // extract wraps the refusal in a RuntimeException, and its cause carries the word
            // checked here.
            assertTrue(expected.getCause().getMessage().contains("outside"));
        }
        // Resolved from the games folder, ../evil.txt would land in the temporary root, so its
        // absence shows nothing was written.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
