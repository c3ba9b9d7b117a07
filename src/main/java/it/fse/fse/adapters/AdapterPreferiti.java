/*
 * Shows saved favourite routes in a RecyclerView, where each item is a list of Orario entries for
 * one route. A row displays the departure and arrival names of the list's first entry. Tapping a
 * row starts the DettagliOrari screen with the whole list, the departure and arrival ids, and the
 * colour given to the constructor. Like AdapterOrari, it keeps the caller's outer list itself, so
 * addItem and removeItem edit that list and notify the view of the single changed row.
 */
package it.fse.fse.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

import it.fse.fse.DettagliOrari;
import it.fse.fse.FSEConstant;
import it.fse.fse.R;
import it.fse.fse.objects.Orario;

import java.util.ArrayList;

public class AdapterPreferiti extends RecyclerView.Adapter<AdapterPreferiti.ViewHolder> {

    private Context mContext;
    private int resLayoutId;
    private int primary_color;
    private ArrayList<ArrayList<Orario>> arrayPreferiti = new ArrayList<>();
    /**
     * Holds the last row inflated; each onCreateViewHolder call overwrites it.
     */
    private View row;

    public AdapterPreferiti(Context context, int resLayoutId,
                            ArrayList<ArrayList<Orario>> arrayPreferiti, int primary_color) {
        this.mContext = context;
        this.resLayoutId = resLayoutId;
        this.arrayPreferiti = arrayPreferiti;
        this.primary_color = primary_color;
    }

    @Override
    public AdapterPreferiti.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        row = LayoutInflater.from(parent.getContext())
                .inflate(resLayoutId, null);
        ViewHolder vh = new ViewHolder(row);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so the click listener can capture it. Each inner list must hold at least
        // one entry, because the labels and the listener both read element 0.
        final ArrayList<Orario> arrayOrari = getItemAt(position);

        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new screen starts 300 milliseconds after the tap rather than at once. The
                // Handler is created on the thread handling the click, so run executes on that
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent dettagliOrari = new Intent(mContext,
                                DettagliOrari.class);
                        dettagliOrari.putExtra(FSEConstant.PARTENZA, arrayOrari.get(0)
                                .getId_partenza());
                        dettagliOrari.putExtra(FSEConstant.ARRIVO, arrayOrari.get(0)
                                .getId_arrivo());
                        // The list goes through the Serializable overload of putExtra, so its
                        // Orario elements must be serializable.
                        dettagliOrari.putExtra(FSEConstant.ORARI, arrayOrari);
                        dettagliOrari.putExtra("primary_color", primary_color);

                        mContext.startActivity(dettagliOrari);
                    }
                }, 300);
            }
        });

        holder.paese_partenza.setText(arrayOrari.get(0).getPartenza());
        holder.paese_arrivo.setText(arrayOrari.get(0).getArrivo());

        // The tag lets code holding only the row view get back its route list.
        holder.itemView.setTag(arrayOrari);
    }

    public void addItem(ArrayList<Orario> item, int position) {
        arrayPreferiti.add(position, item);
        notifyItemInserted(position);
    }

    public ArrayList<Orario> getItemAt(int position) {
        return position < getItemCount() ? arrayPreferiti.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return arrayPreferiti.size();
    }

    public void removeItem(ArrayList<Orario> item) {
        int position = arrayPreferiti.indexOf(item);
        arrayPreferiti.remove(position);
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView paese_partenza;
        public TextView paese_arrivo;
        public RippleView rippleView;

        public ViewHolder(View v) {
            super(v);
            paese_partenza = (TextView) v.findViewById(R.id.partenza);
            paese_arrivo = (TextView) v.findViewById(R.id.arrivo);
            rippleView = (RippleView) v.findViewById(R.id.ripple_view);
        }
    }
}
