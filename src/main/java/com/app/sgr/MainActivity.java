/*
 * Hosts the app's main screen: a toolbar and a two-page pager. The first page lists WhatsApp
 * statuses and the second the saved ones, each built by its fragment's newInstance with a status
 * constant. When the user swipes to a page, that page's fragment is told it became visible. On the
 * first launch only, the how-to screen opens over it, and the toolbar menu leads to the saved
 * stories screen.
 */
package com.app.sgr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.app.fragment.FragmentSaved;
import com.app.fragment.FragmentStatus;
import com.app.utility.FragmentInterface;
import com.app.utility.PrefManager;
import com.app.utility.apputility;

/**
 * Launcher: the WhatsApp statuses page, then the saved statuses page
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        final ViewPager pager = findViewById(R.id.pager);
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return FragmentStatus.newInstance(apputility.STATUS_WHATSAPP);
                }
                return FragmentSaved.newInstance(apputility.STATUS_SAVED);
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // instantiateItem returns the fragment already attached for that page, so this reaches
            // the live fragment; both fragments must implement FragmentInterface or the cast
            // fails.
            @Override
            public void onPageSelected(int position) {
                ((FragmentInterface) adapter.instantiateItem(pager, position)).fragmentBecameVisible();
            }
        });

        PrefManager prefManager = new PrefManager(this);
        // The flag is stored before the how-to screen opens, so later launches skip it.
        if (!prefManager.isDialogHowToShown()) {
            prefManager.setDialogHowToIsShown();
            startActivity(new Intent(this, Howtouse.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSavedStories) {
            startActivity(new Intent(this, SavedStories.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
