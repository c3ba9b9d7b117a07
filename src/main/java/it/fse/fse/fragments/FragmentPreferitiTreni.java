package it.fse.fse.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.fse.fse.Preferiti;
import it.fse.fse.R;
import it.fse.fse.adapters.AdapterPreferiti;
import it.fse.fse.objects.Orario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows the saved train favourites, each an inner list of Orario, sorted by route, or an
 * empty-state layout when there are none.
 */
public class FragmentPreferitiTreni extends Fragment {

    // intanza dell'activity hoster
    private Preferiti mActivity;

    // arraylist preferiti
    private ArrayList<ArrayList<Orario>> arrayPreferitiTreni;

    // componenti
    private View view;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private LinearLayoutManager layoutManager;

    // adapter
    private AdapterPreferiti adapterPreferiti;


    /**
     * Views are set up before the emptiness check because emptyView is needed in both branches.
     * The adapter is only built for a non-empty list, so otherwise adapterPreferiti stays null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is set in onAttach, which runs before onCreateView, so it can be read here.
        view = inflater.inflate(R.layout.fragment_preferiti_treni, container, false);

        // arrayList preferiti treni
        arrayPreferitiTreni = mActivity.getArrayPreferitiTreni();

        // setup view
        setUpViews();

        // riordino l'array
        Collections.sort(arrayPreferitiTreni, new Comparator<ArrayList<Orario>>() {

            // Every inner list must hold at least one Orario, or get(0) throws. The key is
            // departure plus arrival with no separator, compared ignoring case: "Bari" and "Lecce"
            // give "BariLecce". A null name becomes the text "null".
            @Override
            public int compare(ArrayList<Orario> array1, ArrayList<Orario> array2) {

                // concateno la partenza e il nome della destinazione
                return (array1.get(0).getPartenza() + array1.get(0).getArrivo()).compareToIgnoreCase(array2.get(0).getPartenza() + array2.get(0).getArrivo());
            }
        });

        // controllo se l'arrayPerferiti è vuoto o no
        if(arrayPreferitiTreni.size() <= 0){

            // la lista è vuota, metto in evidenza il layout per avvisare l'utente
            emptyView.setVisibility(View.VISIBLE);

        }else{

            // lista piena, nascondo il layout per avvisare l'utente della lista vuota
            emptyView.setVisibility(View.GONE);

            // setup recyclerView
            setUpRecyclerView();
        }

        return view;
    }

    /**
     * The host must be a Preferiti, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // assegno la relativa istanza
        mActivity = ((Preferiti) activity);
    }

    /**
     * Inizializzo i componenti (tranne la recyclerView)
     */
    private void setUpViews(){

        // recyclerview
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Item changes never resize the RecyclerView itself, so it can skip a full layout pass.
        recyclerView.setHasFixedSize(true);

        // layout manager
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // empty view
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
    }

    /**
     * Setup recyclerView
     */
    private void setUpRecyclerView(){

        // creo l'adapter (recycler view) da passare alla lista
        adapterPreferiti = new AdapterPreferiti(mActivity, R.layout.lista_preferiti, arrayPreferitiTreni, getResources().getColor(R.color.color_primary));

        // assegno l'adapter alla recyclerview
        recyclerView.setAdapter(adapterPreferiti);
    }
}
