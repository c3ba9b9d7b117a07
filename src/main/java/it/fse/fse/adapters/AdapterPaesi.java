/*
 * Fills spinner rows and drop-down rows with place names. ArrayAdapter inflates or reuses each
 * row, and this adapter then overwrites its text.
 */
package it.fse.fse.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.fse.fse.objects.Paese;

import java.util.ArrayList;

/**
 * Shows each Paese by its name in the given TextView layout; getItem gives the Paese itself.
 */
public class AdapterPaesi extends ArrayAdapter<Paese> {

    public AdapterPaesi(Context context, int resLayoutId, ArrayList<Paese> arrayPaesi) {
        super(context, resLayoutId, arrayPaesi);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter first sets the item's toString text, and setNome then replaces it with the
        // name.
        return setNome(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setNome(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast needs the row layout's root to be a TextView, which ArrayAdapter also requires when
     * built with a layout resource alone.
     */
    private View setNome(View view, int position) {
        ((TextView) view).setText(getItem(position).getNome());
        return view;
    }
}
