/*
 * Lets the user choose a bus departure place, an arrival place, a date and a time, then asks the
 * Retrofit service for matching timetable entries and opens DettagliOrari with them. onAttach
 * keeps the hosting Main. onCreateView then builds the dialogs, the REST client, the date and time
 * state, the views and the progress drawable, in that order. Choosing a departure empties the
 * arrival spinner, starts the progress ring and requests the reachable destinations. The loading
 * flag, read by onClick and onResume, blocks searching until that request ends.
 */
package it.fse.fse.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import it.fse.fse.DettagliOrari;
import it.fse.fse.FSEConstant;
import it.fse.fse.FSEDialog;
import it.fse.fse.Main;
import it.fse.fse.R;
import it.fse.fse.adapters.AdapterPaesi;
import it.fse.fse.objects.Orario;
import it.fse.fse.objects.Paese;
import it.fse.fse.parser.FSEAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentMainBus extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, AdapterView.OnItemSelectedListener{

    private View view;
    private Spinner partenza, arrivo;
    private Main mActivity;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * The selected date and time. mese is zero-based as in Calendar.MONTH and ora is a 24-hour
     * value, so 14:30 on the sixth day of March is held as giorno 6, mese 2, ora 14, minuto 30.
     */
    private int giorno, mese, anno, ora, minuto;
    private RestAdapter restAdapter;
    private FSEAPI fseAPI;
    private Button data, cerca, tempo;
    private FSEDialog fseDialog, progressDialog;
    /**
     * The moment the view was created; its year is the lowest one the date picker offers.
     */
    private Calendar calendarNow;
    private CircularProgressBar mCircularProgressBar;
    /**
     * True from a departure selection until its destination request ends. While it is set, search
     * clicks are ignored and onResume leaves the progress ring running.
     */
    private boolean loading = false;
    /**
     * The same drawable installed in the progress bar; the destination success path stops it
     * directly so it can attach an end listener.
     */
    private CircularProgressDrawable mCircularProgressDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_main_bus, container, false);
        // There are two separate dialogs: progressDialog covers a running search, and fseDialog
        // reports failures from either request.
        fseDialog = new FSEDialog(mActivity);
        progressDialog = new FSEDialog(mActivity);
        setUpAPI();
        // initCalendarObjects must run before setUpViews, which writes the date and time it fills
        // onto the buttons. setUpCircularProgress must follow setUpViews, which looks up the
        // progress bar.
        initCalendarObjects();
        setUpViews();
        setUpCircularProgress();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be Main. The field is set here, before onCreateView, which
        // uses it as the context and the source of departure places.
        mActivity = (Main)activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // setUpCircularProgress leaves the bar visible, so on resume it is hidden unless a
        // destination request is still pending.
        if(!loading)
            stopProgressArrivi();
    }

    /**
     * Restarts the indeterminate animation and shows the ring; stopProgressArrivi winds it down
     * and hides the bar.
     */
    private void startProgressArrivi(){
        ((CircularProgressDrawable)mCircularProgressBar.getIndeterminateDrawable()).start();
        mCircularProgressBar.setVisibility(View.VISIBLE);
    }

    private void stopProgressArrivi(){
        ((CircularProgressDrawable)mCircularProgressBar.getIndeterminateDrawable()).progressiveStop();
        mCircularProgressBar.setVisibility(View.INVISIBLE);
    }

    private void startOrariActivity(ArrayList<Orario> arrayOrari){
        Intent activityDettagliOrari = new Intent(mActivity, DettagliOrari.class);
        activityDettagliOrari.putParcelableArrayListExtra(FSEConstant.ORARI, arrayOrari);
        activityDettagliOrari.putExtra(FSEConstant.PARTENZA, getIDPartenza());
        activityDettagliOrari.putExtra(FSEConstant.ARRIVO, getIDArrivo());
        activityDettagliOrari.putExtra("giorno", giorno);
        activityDettagliOrari.putExtra("mese", mese);
        activityDettagliOrari.putExtra("anno", anno);
        // Time of day in milliseconds, with ora reduced by one before scaling. 14:30 gives
        // 13*3,600,000 + 30*60,000 = 48,600,000, and 00:00 gives -3,600,000. The largest value,
        // 82,740,000 for 23:59, fits in an int before the cast to long.
        activityDettagliOrari.putExtra("time", (long) ((ora-1)*60*60*1000 + minuto*60*1000));
        // The bus primary colour is passed along as an int extra.
        activityDettagliOrari.putExtra("primary_color", getResources().getColor(R.color.color_primary_bus));
        startActivity(activityDettagliOrari);
    }

    private int dpToPx(int dp)
    {
        Resources r = getResources();
        // Scales by the screen density and truncates: 7 dp gives 21 px at density 3.0, and 10.5
        // cut to 10 at density 1.5.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Stores the picked date as delivered and refreshes the button label; the fields later go
        // to DettagliOrari as extras.
        giorno = day;
        mese = month;
        anno = year;
        data.setText(formatData(giorno, mese, anno));
    }

    private String formatData(int giorno, int mese, int anno) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ITALIAN);
        GregorianCalendar gc = new GregorianCalendar();
        // set keeps the current time of day and takes a zero-based month, so mese 2 and giorno 6
        // print as "06 marzo" followed by the year.
        gc.set(anno, mese, giorno);
        return sdf.format(gc.getTimeInMillis());
    }

    private String formatTime(int ora, int minuto){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ITALIAN);
        // Only the hours and minutes of the current Date are replaced. HH:mm prints them in
        // 24-hour form, so 9 and 5 give "09:05".
        Date date = new Date();
        date.setHours(ora);
        date.setMinutes(minuto);
        return sdf.format(date);
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // The stored values also become the dialog's start time the next time it opens.
        ora = hourOfDay;
        minuto = minute;
        tempo.setText(formatTime(ora, minuto));
    }

    private int getIDPartenza(){
        return ((Paese)partenza.getSelectedItem()).getId();
    }

    private String getNomePartenza(){
        return ((Paese)partenza.getSelectedItem()).getNome();
    }

    /**
     * While destinations load, the selected arrival item is the placeholder Paese from
     * getEmptyAdapter, so this returns whatever id that default object holds.
     */
    private int getIDArrivo(){
        return ((Paese)arrivo.getSelectedItem()).getId();
    }

    private String getNomeArrivo(){
        return ((Paese)arrivo.getSelectedItem()).getNome();
    }

    private void setDestinazioniInSpinner(ArrayList<Paese> destinazioni){
        // A new adapter resets the arrival selection to the first entry of the new list.
        arrivo.setAdapter(new AdapterPaesi(mActivity, R.layout.spinner_paesi, destinazioni));
    }

    private void setUpAPI(){
        // One REST adapter per view creation. fseAPI is the generated proxy behind both requests,
        // and its callbacks run on the main thread, so they can touch views directly.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://transit-api.example")
                .build();
        fseAPI = restAdapter.create(FSEAPI.class);
    }

    private void initCalendarObjects(){
        // Captures the current moment once; all five fields start from it, and both pickers open
        // on it.
        calendarNow = Calendar.getInstance();
        ora = calendarNow.get(Calendar.HOUR_OF_DAY);
        minuto = calendarNow.get(Calendar.MINUTE);
        giorno = calendarNow.get(Calendar.DAY_OF_MONTH);
        mese = calendarNow.get(Calendar.MONTH);
        anno = calendarNow.get(Calendar.YEAR);
        // The picker shows a 24-hour clock, matching the HH:mm button label.
        boolean format24hour = true;
        datePickerDialog = DatePickerDialog.newInstance(this, anno, mese, giorno);
        timePickerDialog = TimePickerDialog.newInstance(this, ora, minuto, format24hour);
    }

    private void setUpViews(){
        partenza = (Spinner)view.findViewById(R.id.spinner_partenza);
        arrivo = (Spinner)view.findViewById(R.id.spinner_arrivo);
        data = (Button)view.findViewById(R.id.button_data);
        cerca = (Button)view.findViewById(R.id.button_cerca);
        tempo = (Button)view.findViewById(R.id.button_ora);
        mCircularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progress);

        // Departure places come from the hosting activity. The arrival spinner starts with the
        // placeholder until a departure is selected.
        partenza.setAdapter(new AdapterPaesi(mActivity, R.layout.spinner_paesi, mActivity.getArrayBus()));
        arrivo.setAdapter(getEmptyAdapter());

        partenza.setOnItemSelectedListener(this);
        // Both spinners report to this fragment, but onItemSelected acts only for the departure
        // spinner.
        arrivo.setOnItemSelectedListener(this);

        // The labels show the values initCalendarObjects has just set.
        data.setText(formatData(giorno, mese, anno));
        tempo.setText(formatTime(ora, minuto));

        data.setOnClickListener(this);
        tempo.setOnClickListener(this);
        cerca.setOnClickListener(this);
    }

    private void setUpCircularProgress(){
        // Builds the ring in the bus colour with a rounded 7 dp stroke and constant sweep and
        // rotation speeds.
        CircularProgressDrawable.Builder b = new CircularProgressDrawable.Builder(mActivity)
                .color(getResources().getColor(R.color.color_primary_bus))
                .sweepSpeed(1.0f)
                .rotationSpeed(1.0f)
                .strokeWidth(dpToPx(7))
                .style(CircularProgressDrawable.Style.ROUNDED);

        b.sweepInterpolator(new AccelerateDecelerateInterpolator());

        mCircularProgressBar.setIndeterminateDrawable(mCircularProgressDrawable = b.build());
        mCircularProgressDrawable.setBounds(0, 0, mCircularProgressBar.getWidth(),  mCircularProgressBar.getHeight());

        // The bar ends up visible; onResume hides it again when no destination load is pending.
        mCircularProgressBar.setVisibility(View.INVISIBLE);
        mCircularProgressBar.setVisibility(View.VISIBLE);
    }

    private AdapterPaesi getEmptyAdapter(){
        // A one-item list with a default Paese gives the arrival spinner a selected item for
        // getIDArrivo to cast while real destinations are awaited.
        ArrayList<Paese> emptyArray = new ArrayList<>();
        emptyArray.add(new Paese());
        return new AdapterPaesi(mActivity, R.layout.spinner_paesi, emptyArray);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == data.getId()) {
            // The range starts at the year captured when the view was created.
            datePickerDialog.setYearRange(calendarNow.get(Calendar.YEAR), 2028);
            datePickerDialog.show(mActivity.getFragmentManager(), DATEPICKER_TAG);
        }

        if(v.getId() == tempo.getId()) {
            // Reopens on the last chosen time rather than the time the dialog was created with.
            timePickerDialog.setStartTime(ora, minuto);
            timePickerDialog.show(mActivity.getFragmentManager(), TIMEPICKER_TAG);
        }

        // Clicks are ignored while loading, so a search is not sent while the arrival spinner
        // holds the placeholder set by a new departure selection.
        if(v.getId() == cerca.getId() && !loading){
            progressDialog.makeProgress(getResources().getColor(R.color.color_primary_bus));
            progressDialog.showDialog();
            // Only the two place IDs go to the server; the chosen date and time travel only to
            // DettagliOrari.
            fseAPI.getOrariBus(getIDPartenza(), getIDArrivo(), new Callback<ArrayList<Orario>>() {

                @Override
                public void success(ArrayList<Orario> arrayOrari, Response response) {
                    // The details screen is started before the progress dialog is dismissed.
                    startOrariActivity(arrayOrari);
                    progressDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    // A network failure gets the connection message, any other the server message.
                    if (error.isNetworkError())
                        fseDialog.makeError(FSEDialog.INTERNET_ERROR);
                    else
                        fseDialog.makeError(FSEDialog.SERVER_ERROR);
                    fseDialog.showDialog();
                }
            });
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only departure changes are handled; selections on the arrival spinner fall through the
        // switch.
        switch (parent.getId()) {
            case R.id.spinner_partenza:
                // Set before the request, so searches stay blocked until one of the two callbacks
                // clears it.
                loading = true;
                // The old destinations are dropped at once so they are not paired with the new
                // departure.
                arrivo.setAdapter(getEmptyAdapter());
                startProgressArrivi();
                fseAPI.getPaesiDestinazioniBus(getIDPartenza(), new Callback<ArrayList<Paese>>() {

                    @Override
                    public void success(final ArrayList<Paese> arrayDestinazioni, Response response) {
                        // The new destinations are shown only after the stop animation ends, and
                        // loading is cleared with them.
                        mCircularProgressDrawable.progressiveStop(new CircularProgressDrawable.OnEndListener() {
                            @Override
                            public void onEnd(CircularProgressDrawable circularProgressDrawable) {
                                setDestinazioniInSpinner(arrayDestinazioni);
                                loading = false;
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the ring is hidden at once and the arrival spinner keeps the
                        // placeholder.
                        stopProgressArrivi();
                        loading = false;
                        if (error.isNetworkError())
                            fseDialog.makeError(FSEDialog.INTERNET_ERROR);
                        else
                            fseDialog.makeError(FSEDialog.SERVER_ERROR);
                        fseDialog.showDialog();
                    }
                });
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
