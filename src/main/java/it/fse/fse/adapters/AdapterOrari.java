/*
 * Shows a list of Orario timetable entries in a RecyclerView, one row per entry.
 * onCreateViewHolder inflates the row layout given to the constructor, and ViewHolder looks up its
 * views once. onBindViewHolder then fills those views from the entry at the given position. The
 * adapter keeps the caller's ArrayList itself rather than a copy. addItem and removeItem therefore
 * change that same list, then send the matching insert or remove notice so the RecyclerView
 * animates just that row.
 */
package it.fse.fse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.fse.fse.R;
import it.fse.fse.objects.Orario;

import java.util.ArrayList;

public class AdapterOrari extends RecyclerView.Adapter<AdapterOrari.ViewHolder> {

    private Context mContext;
    private int resLayoutId;
    private ArrayList<Orario> arrayOrari = new ArrayList<>();

    public AdapterOrari(Context context, int resLayoutId,
                        ArrayList<Orario> arrayOrari) {
        this.mContext = context;
        this.resLayoutId = resLayoutId;
        this.arrayOrari = arrayOrari;
    }

    @Override
    public AdapterOrari.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Inflates the layout id passed to the constructor, so that layout must contain every view
        // id that ViewHolder looks up.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(resLayoutId, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Orario orario = getItemAt(position);
        holder.paese_partenza.setText(orario.getPartenza());
        holder.paese_arrivo.setText(orario.getArrivo());

        holder.ora_partenza.setText(orario.formatOra(orario.getOra_partenza()));
        holder.ora_arrivo.setText(orario.formatOra(orario.getOra_arrivo()));

        // Picks singular or plural: 1 gives "1 cambio", while 0 or 2 give "0 cambi" or "2 cambi".
        if (orario.getCambi() == 1)
            holder.cambi.setText(orario.getCambi() + " cambio");
        else
            holder.cambi.setText(orario.getCambi() + " cambi");
        holder.durata.setText(orario.getDurata());

        holder.prezzo.setText("\u20ac " + orario.getPrezzo());

        holder.nome_treno.setText(orario.getVeicolo());

        // Alpha 0 hides the icon but keeps its space, so the row layout does not shift when a
        // feature is missing.
        holder.handicap.setAlpha(orario.isHandicap() ? 1.f : 0.f);
        holder.bike.setAlpha(orario.isBicicletta() ? 1.f : 0.f);

        // Tagging the row with its Orario lets code that only has the row view read the entry back
        // with getTag.
        holder.itemView.setTag(orario);
    }

    public void addItem(Orario item, int position) {
        arrayOrari.add(position, item);
        // Must come after the list change so the RecyclerView sees the new count.
        notifyItemInserted(position);
    }

    public Orario getItemAt(int position) {
        // Positions at or past the end give null instead of an exception.
        return position < getItemCount() ? arrayOrari.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return arrayOrari.size();
    }

    public void removeItem(Orario item) {
        int position = arrayOrari.indexOf(item);
        arrayOrari.remove(position);
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView paese_partenza;
        public TextView paese_arrivo;

        public TextView ora_partenza;
        public TextView ora_arrivo;

        public TextView cambi;
        public TextView durata;

        public TextView prezzo;

        public TextView nome_treno;

        public ImageView handicap;
        public ImageView bike;

        public ViewHolder(View v) {
            super(v);
            paese_partenza = (TextView) v.findViewById(R.id.paese_partenza);
            paese_arrivo = (TextView) v.findViewById(R.id.paese_arrivo);
            ora_partenza = (TextView) v.findViewById(R.id.ora_partenza);
            ora_arrivo = (TextView) v.findViewById(R.id.ora_arrivo);
            cambi = (TextView) v.findViewById(R.id.cambi);
            durata = (TextView) v.findViewById(R.id.durata);
            prezzo = (TextView) v.findViewById(R.id.prezzo);
            nome_treno = (TextView) v.findViewById(R.id.nome_treno);

            handicap = (ImageView) v.findViewById(R.id.handicap);
            bike = (ImageView) v.findViewById(R.id.bike);
        }
    }
}
