/*
 * Shows the timetable entries passed in the launching intent for one route, and lets the user
 * store or drop that route as a favourite. onCreate reads the extras and keeps only the entries
 * that depart at or after the "time" extra. It then builds the action bar, looks up the views, and
 * either shows the empty view or fills the RecyclerView. The favourite state lives in the database
 * reached through FSEApplication.getDB(). It is keyed by the two route ids and a transport type
 * picked from primary_color, so the same color must reach this activity as when the route was
 * saved.
 */
package it.fse.fse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;

import it.fse.fse.ViewPager.MainViewPager;
import it.fse.fse.adapters.AdapterOrari;
import it.fse.fse.database.FSEDatabaseConst;
import it.fse.fse.fragments.FragmentPreferitiBus;
import it.fse.fse.fragments.FragmentPreferitiTreni;
import it.fse.fse.objects.Orario;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

public class DettagliOrari extends ActionBarActivity implements View.OnClickListener {

    /**
     * arrayOrari is the full list from the intent and is what gets saved. splittedArrayOrari is
     * the filtered subset that is displayed and decides which menu item appears.
     */
    private ArrayList<Orario> arrayOrari, splittedArrayOrari;
    private ViewPager pager;
    private Toolbar toolbar;
    private List<Fragment> fragments = new Vector<>();
    private PagerSlidingTabStrip tabs;
    /**
     * Besides painting the action bar, this picks the transport type: a value equal to the bus
     * primary color means AUTOBUS, and any other value means TRENI.
     */
    private int primary_color;
    private AdapterOrari adapterOrari;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private int id_partenza;
    private int id_arrivo;
    private Menu mMenu;
    /**
     * Lower bound for departures. It is -1 when the extra is missing, which onOptionsItemSelected
     * also reads as the signal to close the screen after a removal.
     */
    private long millis;
    private LinearLayout emptyView;
    private int giorno, mese, anno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettagli_orari);
        arrayOrari = getIntent().getParcelableArrayListExtra(FSEConstant.ORARI);
        id_partenza = getIntent().getIntExtra(FSEConstant.PARTENZA, -1);
        id_arrivo = getIntent().getIntExtra(FSEConstant.ARRIVO, -1);
        // Falls back to the generic primary color, which counts as TRENI unless it equals the bus
        // color.
        primary_color = getIntent().getIntExtra("primary_color", getResources().getColor(R.color.color_primary));
        millis = getIntent().getLongExtra("time", -1);
        giorno = getIntent().getIntExtra("giorno", -1);
        mese = getIntent().getIntExtra("mese", -1);
        anno = getIntent().getIntExtra("anno", -1);
        splittedArrayOrari = new ArrayList<>();

        // With millis at -1, any entry whose departure value is not negative passes. For example,
        // departures 600 and 900 with millis 700 keep only 900.
        for (int i=0; i < arrayOrari.size(); i++) {
            if (arrayOrari.get(i).getOra_partenza() >= millis) {
                splittedArrayOrari.add(arrayOrari.get(i));
            }
        }

        // primary_color must be read before this, since it paints the action bar. setUpViews must
        // come before the emptyView access below.
        setUpActionBar();
        setUpViews();

        GregorianCalendar gc = new GregorianCalendar();
        // The three parts come straight from the extras with no month shift, and the date built
        // here is used only to test for Sunday.
        gc.set(anno, mese, giorno);
        // A Sunday date hides all entries even when some passed the filter, while the menu still
        // offers to add them. On this branch no adapter is ever set.
        if (gc.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || splittedArrayOrari.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            setUpRecyclerView();

        }
    }

    /**
     * Returns the unfiltered list, not the one on screen.
     */
    public ArrayList<Orario> getArrayOrari() {
        return arrayOrari;
    }

    private void setUpFragments() {
        fragments.add(Fragment.instantiate(this, FragmentPreferitiTreni.class.getName()));
        fragments.add(Fragment.instantiate(this, FragmentPreferitiBus.class.getName()));
        MainViewPager pagerAdapter = new MainViewPager(getSupportFragmentManager(), fragments);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        tabs.setTextSize(20);
    }

    private void setUpActionBar() {
        // Inflated with no parent and then handed to the action bar as its custom view. The
        // transparent background lets the ColorDrawable set below show through.
        toolbar = (Toolbar)getLayoutInflater().inflate(R.layout.custom_action_bar, null).findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(toolbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(primary_color));
    }

    private void setUpViews() {
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = (LinearLayout)findViewById(R.id.empty_view);

    }

    private void setUpRecyclerView() {

        // Adapter
        adapterOrari = new AdapterOrari(this, R.layout.lista_orari, splittedArrayOrari);
        recyclerView.setAdapter(adapterOrari);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dettagli_orari, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare. Item id 1 adds to favourites and id 2 removes. Add
        // is offered only when some entries passed the filter and the route is not already stored
        // under its transport, chosen by primary_color as in the save and the removal.
        menu.clear();
        if (splittedArrayOrari.size() > 0 && !FSEApplication.getDB().isOrarioInLocale(id_partenza, id_arrivo, (primary_color == getResources().getColor(R.color.color_primary_bus)) ? FSEDatabaseConst.AUTOBUS : FSEDatabaseConst.TRENI)) {
            menu.add(1, 1, 1, "Aggiungi ai preferiti");
        } else {
            menu.add(1,  2, 1, "Rimuovi dai preferiti");
        }
        mMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case 1:
                Gson gson = new Gson();
                // arrayOrari.get(0) has an element here, because item 1 is added only when the
                // filtered list is non-empty, and that list is a subset of arrayOrari. The whole
                // unfiltered list is stored as JSON, with route ids and creation time taken from
                // its first entry.
                FSEApplication.getDB().saveOrari(arrayOrari.get(0).getId_partenza(), arrayOrari.get(0).getId_arrivo(), arrayOrari.get(0).getCreatedAt(), (primary_color == getResources().getColor(R.color.color_primary_bus)) ? FSEDatabaseConst.AUTOBUS : FSEDatabaseConst.TRENI, gson.toJson(arrayOrari));
                Snackbar.with(getBaseContext()).text("Orario salvato correttamente").textColor(Color.WHITE).show(this);
                // The menu is swapped in place through mMenu, which the last prepare stored, so
                // the remove item appears without waiting for a rebuild.
                mMenu.removeItem(1);
                mMenu.add(1, 2, 1, "Rimuovi dai preferiti");
                break;
            case 2:
                // Uses the route ids of the intent, as the menu check does, so an empty list can
                // be removed too, and the same type rule as the save.
                FSEApplication.getDB().deleteOrari(id_partenza, id_arrivo, (primary_color == getResources().getColor(R.color.color_primary_bus)) ? FSEDatabaseConst.AUTOBUS : FSEDatabaseConst.TRENI);
                Snackbar.with(getBaseContext()).text("Orario rimosso correttamente").textColor(Color.WHITE).show(this);
                // When the activity was opened without a "time" extra, the screen closes once the
                // route is removed.
                if (millis == -1) {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
