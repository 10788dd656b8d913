/*
 * Drives the saved-status side of the app under Robolectric: the saved page of MainActivity, the
 * SavedStories and SavedDetails screens, the how-to screen, and the interstitial-ad counter that
 * details screens share. Each test seeds files with given modified times, starts the screens,
 * clicks views, and checks lists, started intents, toasts and drawables. AsyncTasks run inline on
 * the test thread unless backgroundThread swaps in a separate thread.
 */
package com.app.sgr;

import static com.app.sgr.StatusJobsTest.drawableOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.app.model.ModelSaved;
import com.app.utility.apputility;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The saved-status jobs, the Saved stories screen, the how-to screen and the interstitial ad. */
public class SavedJobsTest extends AppTest {

    /** The file that a chooser's ACTION_SEND carries, with the type it gives. */
    static String shared(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getType() + " " + ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
    }

    @Test
    public void savedPageListsRefreshesAndShares() throws Exception {
        file(savedDir, "x.jpg", 100);
        file(savedDir, "y.mp4", 200);
        MainActivity main = startMain();
        // Saved files are listed newest first.
        assertEquals(Arrays.asList("y.mp4", "x.jpg"), tapRow(list(main, 1), 0, "model_saved"));

        // A file added after start shows up once page 1 is selected, since selection reloads the
        // page.
        file(savedDir, "z.jpg", 300);
        pager(main).setCurrentItem(1);
        idle(Duration.ZERO);
        assertEquals(Arrays.asList("z.jpg", "y.mp4", "x.jpg"), tapRow(list(main, 1), 0, "model_saved"));
        file(savedDir, "w.jpg", 400);
        // Pull-to-refresh also reloads, giving four files.
        refresh((SwipeRefreshLayout) pager(main).getChildAt(1).findViewById(R.id.swipeToRefresh));
        RecyclerView list = list(main, 1);
        assertEquals(4, list.getAdapter().getItemCount());

        // With w, z, y and x listed, row 2 is y.mp4, so the share gives a video type.
        row(list, 2, R.id.imgDownloadShare).performClick();
        assertEquals("video/* y.mp4", shared(nextStarted()));
        // Waits a second before the next share click, as the teardown does.
        idle(Duration.ofSeconds(1));
        // The WhatsApp button sends straight to the com.whatsapp package with the file's Uri.
        row(list, 2, R.id.imgShareSavedWhatsApp).performClick();
        Intent send = nextStarted();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(new File(savedDir, "y.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());
        idle(Duration.ofSeconds(1));
        // With activity checks on and WhatsApp not installed, the same click only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 2, R.id.imgShareSavedWhatsApp).performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshesChangeListsOnlyOnMainThread() throws Exception {
        file(savedDir, "x.jpg", 100);
        MainActivity main = startMain();
        SavedStories stories = savedStories(main);
        View page = pager(main).getChildAt(1);
        View screen = stories.findViewById(android.R.id.content);
        // From here each AsyncTask does its work on its own thread.
        backgroundThread(() -> null);
        pull((SwipeRefreshLayout) page.findViewById(R.id.swipeToRefresh));
        pull((SwipeRefreshLayout) stories.findViewById(R.id.swipeToRefresh));
        // Right after both pulls the lists read empty; the reloaded row arrives only when the main
        // looper runs the posted results.
        assertEquals(0, count(page));
        assertEquals(0, count(screen));
        idle(Duration.ZERO);
        assertEquals(1, count(page));
        assertEquals(1, count(screen));
    }

    @Test
    public void deleteModeDeletesSavedFiles() throws Exception {
        file(savedDir, "x.jpg", 100);
        File newer = file(savedDir, "y.jpg", 200);
        MainActivity main = startMain();
        pager(main).setCurrentItem(1);
        idle(Duration.ZERO);
        // The delete item lives in the toolbar's menu once the saved page is shown.
        MenuItem delete = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuDelete);
        RecyclerView list = list(main, 1);
        // Outside delete mode the per-row delete button is hidden.
        assertEquals(View.GONE, row(list, 0, R.id.imgDeleteSavedStatus).getVisibility());

        // Entering delete mode swaps the menu icon and shows the row buttons.
        shadowOf(main).clickMenuItem(R.id.menuDelete);
        list = list(main, 1);
        assertEquals(R.drawable.ic_menu_delete_abor, shadowOf(delete.getIcon()).getCreatedFromResId());
        // Row 0 is the newer y.jpg; deleting it leaves delete mode on.
        row(list, 0, R.id.imgDeleteSavedStatus).performClick();
        idle(Duration.ZERO);
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(newer.exists());
        assertEquals(R.drawable.ic_menu_delete_abor, shadowOf(delete.getIcon()).getCreatedFromResId());

        // Clicking again leaves delete mode; clicking once more enters it again.
        shadowOf(main).clickMenuItem(R.id.menuDelete);
        assertEquals(View.GONE, row(list(main, 1), 0, R.id.imgDeleteSavedStatus).getVisibility());
        shadowOf(main).clickMenuItem(R.id.menuDelete);
        row(list(main, 1), 0, R.id.imgDeleteSavedStatus).performClick();
        idle(Duration.ZERO);
        // Deleting the last file empties the list, and the icon returns to its normal drawable.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(R.drawable.icdelete_unpresed, shadowOf(delete.getIcon()).getCreatedFromResId());
    }

    @Test
    public void savedDetailsPagesAndSharesShownFile() throws Exception {
        file(savedDir, "x.jpg", 100);
        file(savedDir, "y.jpg", 200);
        // Row 1 is x.jpg, the older file, so details open at index 1.
        row(list(startMain(), 1), 1, R.id.main).performClick();
        SavedDetails details = Robolectric.buildActivity(SavedDetails.class, nextStarted()).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.pagerStatus);
        assertEquals(1, pager.getCurrentItem());

        // Right on the last page stays put; left moves to page 0.
        page(details, 1, R.id.clickRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        page(details, 1, R.id.clickLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The button shares the file now shown, y.jpg.
        details.findViewById(R.id.fabDownloadStatus).performClick();
        assertEquals("image/* y.jpg", shared(nextStarted()));
    }

    @Test
    public void savedDetailsWithNothingToShowFinishesWithToast() {
        // An empty list gives the details screen nothing to show, so it finishes with a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedDetails.class)
                .putExtra(SavedDetails.EXTRA_LIST_MODEL_STATUS, new ArrayList<ModelSaved>()).putExtra("status", 6);
        assertTrue(Robolectric.buildActivity(SavedDetails.class, intent).setup().get().isFinishing());
        assertEquals("Something went wrong try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedStoriesListsTogglesDeleteModeRefreshesAndCloses() throws Exception {
        file(savedDir, "x.jpg", 100);
        MainActivity main = startMain();
        SavedStories stories = savedStories(main);
        RecyclerView list = (RecyclerView) stories.findViewById(R.id.recyclerViewStatus);
        layOut(list);
        assertEquals(Arrays.asList("x.jpg"), tapRow(list, 0, "model_saved"));

        // The header delete button toggles the row delete buttons and its own icon.
        stories.findViewById(R.id.delete).performClick();
        layOut(list);
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgDeleteSavedStatus).getVisibility());
        assertEquals(R.drawable.ic_menu_delete_abor, drawableOf(stories.findViewById(R.id.delete)));
        stories.findViewById(R.id.delete).performClick();
        layOut(list);
        assertEquals(View.GONE, row(list, 0, R.id.imgDeleteSavedStatus).getVisibility());

        file(savedDir, "y.jpg", 200);
        refresh((SwipeRefreshLayout) stories.findViewById(R.id.swipeToRefresh));
        assertEquals(2, list.getAdapter().getItemCount());

        // Without WhatsApp installed, the open button only shows a toast; back then finishes the
        // screen.
        stories.findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        stories.findViewById(R.id.back).performClick();
        assertTrue(stories.isFinishing());
    }

    @Test
    public void howToOpensWhatsAppAndCloses() {
        Howtouse howTo = Robolectric.buildActivity(Howtouse.class).setup().get();
        // Same WhatsApp check as the other buttons; once WhatsApp is installed, its launcher
        // activity in com.whatsapp is started.
        howTo.findViewById(R.id.open).performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        howTo.findViewById(R.id.open).performClick();
        assertEquals("com.whatsapp", nextStarted().getComponent().getPackageName());
        howTo.findViewById(R.id.back).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void everyFifthDetailLoadsInterstitialAndLeavingResetsCount() throws Exception {
        Field ad = apputility.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        // Clears the static ad so the test can see whether a load happened.
        ad.set(null, null);
        file(savedDir, "x.jpg", 100);
        file(savedDir, "y.jpg", 200);
        row(list(startMain(), 1), 0, R.id.main).performClick();
        org.robolectric.android.controller.ActivityController<SavedDetails> controller =
                Robolectric.buildActivity(SavedDetails.class, nextStarted()).setup();
        SavedDetails details = controller.get();
        // Opening details counts as the first step.
        assertEquals(1, apputility.interstialAdsCounter);

        page(details, 0, R.id.clickRight).performClick();
        page(details, 1, R.id.clickLeft).performClick();
        page(details, 0, R.id.clickRight).performClick();
        // Three page moves bring the count to 4, still without an ad.
        assertEquals(4, apputility.interstialAdsCounter);
        assertNull(ad.get(null));
        // The fifth step loads the ad and resets the count to 0.
        page(details, 1, R.id.clickLeft).performClick();
        assertEquals(0, apputility.interstialAdsCounter);
        assertNotNull(ad.get(null));

        page(details, 0, R.id.clickRight).performClick();
        // Leaving the screen mid-count resets it too.
        controller.pause().stop().destroy();
        assertEquals(0, apputility.interstialAdsCounter);
    }
}
