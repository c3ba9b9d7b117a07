/*
 * Shows a full-screen splash with a spinner while downloading the train and bus departure towns,
 * then starts Main with both lists. On first run, the user must confirm a disclaimer before
 * loading begins. The confirmation is stored in the "settings" preferences, so later launches
 * start loading straight from onCreate. Loading fetches the train list and then the bus list,
 * while a 2000 ms timer runs in parallel. startMain is called from both paths and proceeds only
 * once both flags are set, and a failed request shows an error dialog that leads to the Preferiti
 * screen or closes the splash.
 */
package it.fse.fse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import it.fse.fse.database.FSEDatabaseConst;
import it.fse.fse.objects.Paese;
import it.fse.fse.parser.FSEAPI;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class SplashScreen extends Activity {

    /**
     * Minimum time in milliseconds the splash stays up, even when the lists arrive earlier.
     */
    private final int DELAY_TIME = 2000;
    private CircularProgressBar mCircularProgressBar;
    private CircularProgressDrawable mCircularProgressDrawable;
    private CustomDialog dialog;
    private CustomDialog.Builder builder;
    private ArrayList<Paese> partenze, partenze_bus;
    /**
     * loaded is set when the bus list arrives and handlerCompleted when the timer fires; startMain
     * needs both.
     */
    private boolean loaded = false, handlerCompleted = false;
    private RestAdapter restAdapter;
    private FSEAPI fseAPI;
    private FSEDialog fseDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        fseDialog = new FSEDialog(this);
        // Makes later error dialogs label their negative button "Chiudi".
        fseDialog.setCloseButton(true);
        // This only builds and shows the disclaimer. onCreate goes on to set up the views and the
        // API, so fseAPI exists by the time the confirm button calls startLoading.
        doFirstRun();

        FSEApplication.getDB().getPreferiti(FSEDatabaseConst.TRENI);

        // Carica tutti gli elementi del layout
        setUpViews();

        // Progressbar animata
        setUpCircularProgress();

        // Carica la connessione ed il modello alle API
        setUpAPI();

        // Splash screen di 2000 millisecondi prima di avviare la main
        if (!(getSharedPreferences("settings", MODE_PRIVATE).getBoolean("isFirstRun", true))) {
            startLoading();
        }
    }

    /**
     * Splash screen alla prima esecuzione
     */
    private void doFirstRun() {
        final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        if (settings.getBoolean("isFirstRun", true)) {
            builder = new CustomDialog.Builder(this, "Nota bene", "Conferma");
            builder.darkTheme(false);
            builder.negativeText("Chiudi");
            builder.content("Questa non è un'applicazione ufficiale. Pertanto, gli sviluppatori sono esonerati da ogni responsabilità.");
            dialog = builder.build();
            // Outside touches are ignored, while back cancels the dialog and the cancel listener
            // closes the splash.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.setClickListener(new CustomDialog.ClickListener() {
                @Override
                public void onConfirmClick() {
                    dialog.dismiss();

                    /**
                     * Setta in edit mode, quindi scrive a file
                     */
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("isFirstRun", false);
                    // commit writes synchronously, so the flag is stored before loading begins and
                    // the next launch skips the disclaimer.
                    editor.commit();

                    startLoading();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            dialog.show();
        }
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Scarica i paesi di partenza di treni e bus, poi avvia la main
     */
    private void startLoading() {
        // The bus request starts only inside the train success callback. The two lists are
        // therefore fetched one after another, and both are set before loaded becomes true.
        fseAPI.getPaesiPartenzeTreni(new Callback<ArrayList<Paese>>() {
            @Override
            public void success(ArrayList<Paese> paesi, Response response) {
                partenze = paesi;
                fseAPI.getPaesiPartenzeBus(new Callback<ArrayList<Paese>>() {
                    @Override
                    public void success(ArrayList<Paese> paesi_bus, Response response) {
                        partenze_bus = paesi_bus;
                        loaded = true;
                        startMain();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        CustomDialog dialog;
                        // A network-kind failure, such as no connection, maps to INTERNET_ERROR.
                        // Any other kind, such as an HTTP error status or a conversion failure,
                        // maps to SERVER_ERROR.
                        if (error.isNetworkError()) {
                            dialog = fseDialog.makeError(FSEDialog.INTERNET_ERROR);
                        } else {
                            dialog = fseDialog.makeError(FSEDialog.SERVER_ERROR);
                        }
                        dialog.setCanceledOnTouchOutside(false);
                        // This listener replaces any that FSEDialog would set: confirm closes the
                        // splash and opens Preferiti, while cancel just closes it.
                        dialog.setClickListener(new CustomDialog.ClickListener() {
                            @Override
                            public void onConfirmClick() {
                                finish();
                                startActivity(new Intent(SplashScreen.this, Preferiti.class));
                            }

                            @Override
                            public void onCancelClick() {
                                finish();
                            }
                        });
                        dialog.show();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // Same handling as for the bus request, here for a failure of the first request,
                // the train one; the bus request is then never made.
                CustomDialog dialog;
                if (error.isNetworkError()) {
                    dialog = fseDialog.makeError(FSEDialog.INTERNET_ERROR);
                } else {
                    dialog = fseDialog.makeError(FSEDialog.SERVER_ERROR);
                }
                dialog.setCanceledOnTouchOutside(false);
                dialog.setClickListener(new CustomDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        finish();
                        startActivity(new Intent(SplashScreen.this, Preferiti.class));
                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                });
                dialog.show();
            }
        });

        // The timer starts together with the requests, so the splash lasts the longer of 2000 ms
        // and the time to get both lists. Lists ready after 500 ms open Main at 2000 ms; lists
        // ready after 3000 ms open it at 3000 ms. After a failure loaded stays false, so the
        // timer's call does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerCompleted = true;
                startMain();
            }
        }, DELAY_TIME);
    }

    /**
     * Avvia la main solo quando il caricamento è completato
     */
    private void startMain() {
        if (loaded && handlerCompleted && !isFinishing()) {
            // The splash finishes before Main starts, so back from Main does not return here. Main
            // receives the two lists under "partenza" and "bus". A splash closed with back starts
            // nothing.
            finish();
            Intent main = new Intent(SplashScreen.this, Main.class);
            main.putParcelableArrayListExtra(FSEConstant.PARTENZA, partenze);
            main.putParcelableArrayListExtra("bus", partenze_bus);
            startActivity(main);
        }
    }

    /**
     * Progress sul punto
     */
    private void setUpCircularProgress() {
        CircularProgressDrawable.Builder b = new CircularProgressDrawable.Builder(this)
                .color(Color.WHITE)
                .sweepSpeed(1)
                .rotationSpeed(1)
                .strokeWidth(dpToPx(10))
                .style(CircularProgressDrawable.Style.ROUNDED);

        b.sweepInterpolator(new AccelerateDecelerateInterpolator());

        // Same construction as in FSEDialog, here white and 10 dp wide. setUpViews must have run
        // first so that mCircularProgressBar is set.
        mCircularProgressBar.setIndeterminateDrawable(mCircularProgressDrawable = b.build());
        mCircularProgressDrawable.setBounds(0, 0, mCircularProgressBar.getWidth(), mCircularProgressBar.getHeight());
        mCircularProgressBar.setVisibility(View.INVISIBLE);
        mCircularProgressBar.setVisibility(View.VISIBLE);
    }

    private void setUpAPI() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(FSEConstant.URL_ENDPOINT)
                .build();

        // Turns the API interface into a client bound to URL_ENDPOINT; startLoading relies on this
        // having run.
        fseAPI = restAdapter.create(FSEAPI.class);
    }

    private void setUpViews() {
        mCircularProgressBar = (CircularProgressBar)findViewById(R.id.circular_progress);
    }
}
