/*
 * Starts MainActivity under Robolectric and checks what each pager page lists and when the how-to
 * screen opens.
 */
package com.app.sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startListsStatusesAndSavedAndShowsHowToOnce() throws Exception {
        file(statusDir, "a.jpg", 100);
        file(statusDir, "b.mp4", 300);
        file(statusDir, "c.jpg", 200);
        file(savedDir, "c.jpg", 200);
        howToShown(false);

        MainActivity main = startMain();
        assertEquals(Howtouse.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Newest first by modified time; c.jpg, also present in the saved folder, is left off the
        // statuses list.
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), tapRow(list(main, 0), 0, "model_status"));
        assertEquals(Arrays.asList("c.jpg"), tapRow(list(main, 1), 0, "model_saved"));

        // Second launch: the how-to flag is now stored, so nothing is started.
        startMain();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startListsStatusesWhenSavedFolderCannotBeMade() throws Exception {
        file(statusDir, "a.jpg", 100);
        // Replaces the saved folder's parent with a plain file so the folder cannot be created;
        // statuses must still load and both saved lists stay empty.
        savedDir.delete();
        savedDir.getParentFile().delete();
        savedDir.getParentFile().createNewFile();

        MainActivity main = startMain();
        assertEquals(Arrays.asList("a.jpg"), tapRow(list(main, 0), 0, "model_status"));
        assertEquals(0, count(pager(main).getChildAt(1)));
        SavedStories stories = savedStories(main);
        assertEquals(0, count(stories.findViewById(android.R.id.content)));
    }
}
