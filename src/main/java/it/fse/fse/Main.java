/*
 * Shows a two-page search screen, train form first and bus form second, switched by a tab strip
 * bound to the pager. The departure lists arrive as parcelable extras on the launching intent and
 * are exposed through getArrayTreni and getArrayBus. The only menu entry starts the favourites
 * screen.
 */
package it.fse.fse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import it.fse.fse.ViewPager.MainViewPager;
import it.fse.fse.fragments.FragmentMainBus;
import it.fse.fse.fragments.FragmentMainTreni;
import it.fse.fse.objects.Paese;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Train and bus search tabs, over the departure lists that SplashScreen passes as "partenza" and
 * "bus". The menu opens the favourites.
 */
public class Main extends ActionBarActivity {

    private ViewPager pager;
    /**
     * Order sets the pages: MainViewPager titles position 0 "Treni" and position 1 "Bus", so the
     * train fragment must be added first.
     */
    private List<Fragment> fragments = new Vector<>();
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpFragments();
    }

    public ArrayList<Paese> getArrayTreni() {
        // Reads the intent on every call and gives null when the extra is absent, as Intent does
        // for a missing key.
        return getIntent().getParcelableArrayListExtra(FSEConstant.PARTENZA);
    }

    public ArrayList<Paese> getArrayBus() {
        return getIntent().getParcelableArrayListExtra("bus");
    }

    private void setUpFragments() {
        fragments.add(Fragment.instantiate(this, FragmentMainTreni.class.getName()));
        fragments.add(Fragment.instantiate(this, FragmentMainBus.class.getName()));
        MainViewPager pagerAdapter = new MainViewPager(getSupportFragmentManager(), fragments);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip takes its tab titles from the pager's adapter, so the adapter must be set
        // before this call.
        tabs.setViewPager(pager);
        tabs.setTextSize(20);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 opens the favourites.
        menu.add(1, 1, 1, "Preferiti");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, Preferiti.class));
        }
        // Item id 1 matches the entry added in onCreateOptionsMenu. Every selection, handled or
        // not, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
