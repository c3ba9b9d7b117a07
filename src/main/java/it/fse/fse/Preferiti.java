/*
 * Lays out the saved train and bus timetables as two tabbed pages, built the same way as the
 * search screen and reusing its layout. getArrayPreferitiTreni and getArrayPreferitiBus query the
 * application database by transport kind, giving one inner list of runs per saved route.
 */
package it.fse.fse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.astuetz.PagerSlidingTabStrip;

import it.fse.fse.ViewPager.MainViewPager;
import it.fse.fse.database.FSEDatabaseConst;
import it.fse.fse.fragments.FragmentPreferitiBus;
import it.fse.fse.fragments.FragmentPreferitiTreni;
import it.fse.fse.objects.Orario;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Train and bus tabs of the saved timetables, each read from the database.
 */
public class Preferiti extends ActionBarActivity {

    private ViewPager pager;
    private List<Fragment> fragments = new Vector<>();
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as Main, which supplies the pager and tabs ids used below.
        setContentView(R.layout.activity_main);
        setUpFragments();
    }

    public ArrayList<ArrayList<Orario>> getArrayPreferitiTreni() {
        // Queries the database on every call rather than keeping a copy, so each call reflects
        // rows saved or removed since the last one.
        return FSEApplication.getDB().getPreferiti(FSEDatabaseConst.TRENI);
    }

    public ArrayList<ArrayList<Orario>> getArrayPreferitiBus() {
        return FSEApplication.getDB().getPreferiti(FSEDatabaseConst.AUTOBUS);
    }

    private void setUpFragments() {
        // Train page first, to line up with the Treni/Bus titles in MainViewPager.
        fragments.add(Fragment.instantiate(this, FragmentPreferitiTreni.class.getName()));
        fragments.add(Fragment.instantiate(this, FragmentPreferitiBus.class.getName()));
        MainViewPager pagerAdapter = new MainViewPager(getSupportFragmentManager(), fragments);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        tabs.setTextSize(20);
    }
}
