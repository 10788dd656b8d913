package com.app.sgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.utility.PrefManager;
import com.app.utility.apputility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Files in the statuses and saved folders, and MainActivity as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    File statusDir;
    File savedDir;

    @Before
    public void setUpFolders() {
        // AsyncTask background work runs at once on the calling thread. onPostExecute still waits
        // for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        statusDir = apputility.getWhatsappStatusDir();
        statusDir.mkdirs();
        savedDir = apputility.getSavedDir();
        // Marks how-to as shown, so MainActivity does not start Howtouse unless a test resets the
        // flag.
        howToShown(true);
        // The counter is static and would carry over from an earlier test.
        apputility.interstialAdsCounter = 0;
    }

    @After
    public void letShareClicksPass() {
        // Adds one second of main-looper time after each test, the same wait the share tests leave
        // between share clicks.
        idle(Duration.ofSeconds(1));
    }

    static void howToShown(boolean shown) {
        new PrefManager(RuntimeEnvironment.getApplication()).setPermissionStatus(PrefManager.KEY_DIALOG_HOW_TO, shown);
    }

    /** A small real image (or, for a video name, a few bytes) modified at the given second. */
    static File file(File dir, String name, long second) throws IOException {
        File file = new File(dir, name);
        if (apputility.isImageFile(name)) {
            // An 8x8 PNG, so image decoding works. Any other name gets four bytes.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            java.nio.file.Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        }
        // Seconds become milliseconds. Lists are newest first by this time, so b.mp4 at 300 comes
        // before a.jpg at 100.
        file.setLastModified(second * 1000);
        return file;
    }

    /** Registers WhatsApp, another app, with a launcher activity in the package manager. */
    static void installWhatsApp() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The launcher filter lets a launch-intent lookup for com.whatsapp find this activity.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        packageManager.addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(whatsApp, launcher);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Pulls to refresh and lets the main looper run what it posted. */
    static void refresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        pull(swipe);
        idle(Duration.ZERO);
    }

    /** Pulls to refresh: calls the listener that the code registered on the SwipeRefreshLayout. */
    static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // mListener is the support library's private field name. There is no getter, so reflection
        // reads it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** From now, an AsyncTask runs its background work on another thread after the given step; its result waits for the main looper. */
    static void backgroundThread(final Callable<?> first) {
        // Runs first, then the task on a new thread and joins it. Background work is finished when
        // the call returns, but the result stays queued on the main looper. Any exception becomes
        // an AssertionError.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            try {
                first.call();
                Thread thread = new Thread(command);
                thread.start();
                thread.join();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static int count(View screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount();
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static MainActivity startMain() {
        // setup creates, starts and resumes the activity. The idle then runs anything it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ZERO);
        return main;
    }

    /** Opens Saved stories from MainActivity's menu. */
    static SavedStories savedStories(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menuSavedStories);
        // nextStarted takes the intent the menu click just started.
        return Robolectric.buildActivity(SavedStories.class, nextStarted()).setup().get();
    }

    static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    /** The list of the given page of MainActivity's pager, laid out. */
    static RecyclerView list(MainActivity main, int page) {
        // Assumes the pager's child at index page is that page's view.
        RecyclerView list = (RecyclerView) pager(main).getChildAt(page).findViewById(R.id.recyclerViewStatus);
        layOut(list);
        return list;
    }

    static void layOut(View view) {
        // An exact 480x800 layout makes RecyclerView bind rows. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A view of the given page of a details screen. */
    static View page(BaseActivity details, int position, int id) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments.
        return details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":" + position)
                .getView().findViewById(id);
    }

    /** Taps a row and returns the file names of the list that the details screen was started with. */
    static List<String> tapRow(RecyclerView list, int position, String extra) {
        row(list, position, R.id.main).performClick();
        Intent intent = nextStarted();
        List<String> names = new ArrayList<String>();
        for (Serializable model : (ArrayList<Serializable>) intent.getSerializableExtra(extra)) {
            String text = model.toString();
            // Takes the text between "fileName='" (10 characters) and the last quote of the
            // model's toString.
            names.add(text.substring(text.indexOf("fileName='") + 10, text.lastIndexOf('\'')));
        }
        return names;
    }
}
