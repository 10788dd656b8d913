/*
 * Exercises the status screens end to end in Robolectric: status files are written into statusDir,
 * MainActivity is started, and the first pager page's list, its refresh, its save button and the
 * StatusDetails pager opened from a row are driven by clicks. Work the app posts to the main
 * looper only runs when idle is called, so each test idles between an action and the assertion
 * that depends on it, and some assert before idling on purpose.
 */
package com.app.sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The WhatsApp statuses jobs: FragmentStatus, CheckAdapter and StatusDetails, from MainActivity. */
public class StatusJobsTest extends AppTest {

    /**
     * Returns the resource id that the row's drawable was inflated from, so it can be compared
     * with R.drawable ids; the view must be an ImageView or the cast throws.
     */
    static int drawableOf(View row) {
        return shadowOf(((ImageView) row).getDrawable()).getCreatedFromResId();
    }

    /** Loops the main looper until Glide has set the image's drawable, at most ten seconds. */
    static void awaitGlide(ImageView image) throws InterruptedException {
        // At most 200 passes of 50 ms, which is 10,000 ms; sleeping lets Glide decode off the main
        // thread, and idling runs the callback that sets the drawable, so the loop ends as soon as
        // one appears.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void listsPhotosAndVideosNewestFirstAndRefreshes() throws Exception {
        file(statusDir, "a.jpg", 100);
        file(statusDir, "b.mp4", 300);
        // The third arguments 400, 300 and 100 would put notes.txt first, but only .jpg and .mp4
        // are expected, so the text file must be left out entirely.
        file(statusDir, "notes.txt", 400);
        MainActivity main = startMain();
        RecyclerView list = list(main, 0);

        // b.mp4 has the larger value, 300, so it is row 0 with the video badge and a.jpg is row 1
        // with the photo badge.
        assertEquals(R.drawable.video, drawableOf(row(list, 0, R.id.txtVideoImage)));
        assertEquals(R.drawable.photo, drawableOf(row(list, 1, R.id.txtVideoImage)));
        awaitGlide((ImageView) row(list, 1, R.id.imgStatus));
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), tapRow(list, 0, "model_status"));

        file(statusDir, "c.jpg", 500);
        // The list is fetched again after the idle, since the refresh may have replaced it; c.jpg,
        // at 500, is expected to lead.
        refresh((SwipeRefreshLayout) pager(main).getChildAt(0).findViewById(R.id.swipeToRefresh));
        idle(Duration.ZERO);
        assertEquals(Arrays.asList("c.jpg", "b.mp4", "a.jpg"), tapRow(list(main, 0), 0, "model_status"));
    }

    @Test
    public void refreshChangesListOnlyOnMainThread() throws Exception {
        file(statusDir, "a.jpg", 100);
        MainActivity main = startMain();
        View page = pager(main).getChildAt(0);
        // The file is created off the main thread while the pull runs; the count stays 1 until
        // idling, which shows the adapter only changes from work posted to the main looper.
        backgroundThread(() -> file(statusDir, "b.jpg", 200));
        pull((SwipeRefreshLayout) page.findViewById(R.id.swipeToRefresh));
        assertEquals(1, count(page));
        idle(Duration.ZERO);
        assertEquals(2, count(page));
    }

    @Test
    public void savesStatusFromListAndKeepsRowWhenCopyFails() throws Exception {
        File older = file(statusDir, "a.jpg", 100);
        file(statusDir, "b.jpg", 200);
        MainActivity main = startMain();
        RecyclerView list = list(main, 0);

        // Row 0 is b.jpg, the newer file; the progress dialog must already be showing before
        // idling, while the copy is still pending.
        row(list, 0, R.id.imgDownloadShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Downloading", ((TextView) dialog.findViewById(R.id.spotsMessage)).getText().toString());
        idle(Duration.ZERO);
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir, "b.jpg").exists());
        // A saved status drops out of the list, leaving only a.jpg.
        assertEquals(1, list.getAdapter().getItemCount());
        // The dialog outlives the save and is only dismissed once a further second of looper time
        // has passed.
        idle(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());

        // Removing the source file makes the next copy fail, and the row must then stay in the
        // list.
        older.delete();
        row(list(main, 0), 0, R.id.imgDownloadShare).performClick();
        idle(Duration.ZERO);
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void detailsPagesThroughStatusesAndDownloadsOnce() throws Exception {
        file(statusDir, "a.jpg", 100);
        file(statusDir, "b.mp4", 200);
        file(statusDir, "c.jpg", 300);
        // Row 0 is c.jpg, so the details pager holds c.jpg, b.mp4 and a.jpg in that order, built
        // from the intent the list row started.
        row(list(startMain(), 0), 0, R.id.main).performClick();
        ActivityController<StatusDetails> controller = Robolectric.buildActivity(StatusDetails.class, nextStarted()).setup();
        StatusDetails details = controller.get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.pagerStatus);

        awaitGlide((ImageView) page(details, 0, R.id.imgStatus));
        // Left on the first page and right on the last page leave the current item unchanged.
        page(details, 0, R.id.clickLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        page(details, 0, R.id.clickRight).performClick();
        idle(Duration.ZERO);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page(details, 1, R.id.video_view).getVisibility());
        assertEquals(View.GONE, page(details, 1, R.id.imgStatus).getVisibility());
        page(details, 1, R.id.clickRight).performClick();
        idle(Duration.ZERO);
        page(details, 2, R.id.clickRight).performClick();
        assertEquals(2, pager.getCurrentItem());
        page(details, 2, R.id.clickLeft).performClick();
        assertEquals(1, pager.getCurrentItem());

        details.findViewById(R.id.fabDownloadStatus).performClick();
        idle(Duration.ZERO);
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir, "b.mp4").exists());
        // The repeat download answers at once, with no idle.
        details.findViewById(R.id.fabDownloadStatus).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
        // A download is started on a.jpg and the activity is destroyed before idling; teardown
        // must dismiss its dialog.
        page(details, 1, R.id.clickRight).performClick();
        details.findViewById(R.id.fabDownloadStatus).performClick();
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensWhatsAppOrAsksToInstallIt() {
        MainActivity main = startMain();
        View open = pager(main).getChildAt(0).findViewById(R.id.txtBtnOpenWhatsApp);
        open.performClick();
        // With no WhatsApp package installed, a toast is shown instead of a launch.
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());

        installWhatsApp();
        open.performClick();
        assertEquals("com.whatsapp", nextStarted().getComponent().getPackageName());
    }
}
