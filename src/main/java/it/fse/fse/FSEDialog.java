/*
 * Builds and shows two kinds of dialog: an error dialog from CustomDialog chosen by an int code,
 * and a modal spinner inside a plain AlertDialog. Each is kept in its own field, so showDialog and
 * dismiss act on whichever ones were built. setCloseButton must come before makeError to change
 * the negative label. setCloseOnConfirm works on the dialog that makeError stored, so it must come
 * after it, and its finishing branch needs the Context to be an Activity.
 */
package it.fse.fse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Gestore dei dialog/progressbar
 */

public class FSEDialog {

    // Diversi tipi di error

    public static final int INTERNET_ERROR = 0;
    /**
     * Codes accepted by makeError; any other value leaves the dialog with no body text.
     */
    public static final int SERVER_ERROR = 1;
    public static final int FIRST_RUN = 2;

    private CustomDialog dialog;
    private CustomDialog.Builder builder;
    private Context mContext;
    private Dialog customDialog;
    private CircularProgressBar mCircularProgressBar;
    private CircularProgressDrawable mCircularProgressDrawable;
    /**
     * Read only when makeError builds the dialog: true labels the negative button "Chiudi", false
     * labels it "Conferma".
     */
    private boolean closeButton = false;

    public FSEDialog(Context context) {
        mContext = context;
    }

    /**
     * Restituisce un dialog in base al tipo dell'errore
     * @param error
     * @return
     */
    public CustomDialog makeError(int error) {
        // Each call replaces the previous builder and dialog, so an earlier error dialog is no
        // longer reached by showDialog or dismiss.
        builder = new CustomDialog.Builder(mContext, "Errore", "Vai ai preferiti");
        builder.darkTheme(false);
        builder.negativeText(closeButton ? "Chiudi" : "Conferma");
        switch (error) {
            case INTERNET_ERROR:
                builder.content("Errore di connessione al server, connettività limitata o assente. Controlla la tua connessione ad Internet o riprova più tardi.");
                break;
            case SERVER_ERROR:
                builder.content("Errore nel caricamento dei dati. Riprova più tardi.");
                break;
            case FIRST_RUN:
                builder.content("Attenzione, questa app è unofficial, pertanto si avvisano gli utenti che non siamo responsabili di eventuali disagi causati e che l'azienda FSE non centra con essa.");
                break;
        }
        dialog = builder.build();
        return dialog;
    }

    /**
     * Spinner progressivo
     * @param color
     */
    public void makeProgress(int color) {
        // Inflated without a parent because the AlertDialog takes it as its content view.
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(mRootView);

        customDialog = builder.create();
        // Touches outside the spinner do not close it.
        customDialog.setCanceledOnTouchOutside(false);

        mCircularProgressBar = (CircularProgressBar) mRootView.findViewById(R.id.circular_progress);
        setUpCircularProgress(color);
    }

    public void setCloseButton(boolean b) {
        closeButton = b;

    }

    public void setCloseOnConfirm(boolean close) {
        if (close) {
            // With close set to true, confirm does nothing and cancel finishes the Activity behind
            // mContext. The cast fails if the context is not an Activity.
            dialog.setClickListener(new CustomDialog.ClickListener() {
                @Override
                public void onConfirmClick() {
                }

                @Override
                public void onCancelClick() {
                    ((Activity)mContext).finish();
                }
            });
        } else {
            // Otherwise both buttons only dismiss the dialog.
            dialog.setClickListener(new CustomDialog.ClickListener() {
                @Override
                public void onConfirmClick() {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * When both dialogs were built, both are shown; a null field is skipped.
     */
    public void showDialog() {
        if (customDialog != null) {
            customDialog.show();
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setUpCircularProgress(int color) {
        CircularProgressDrawable.Builder b = new CircularProgressDrawable.Builder(mContext)
                .color(color)
                .sweepSpeed(1)
                .rotationSpeed(1)
                .strokeWidth(dpToPx(7))
                        .style(CircularProgressDrawable.Style.ROUNDED);

        b.sweepInterpolator(new AccelerateDecelerateInterpolator());

        mCircularProgressBar.setIndeterminateDrawable(mCircularProgressDrawable = b.build());
        // The bounds come from the bar's current size, which is zero if it has not been laid out
        // yet.
        mCircularProgressDrawable.setBounds(0, 0, mCircularProgressBar.getWidth(), mCircularProgressBar.getHeight());
        mCircularProgressBar.setVisibility(View.INVISIBLE);
        mCircularProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels using the screen density, truncating the result. For example, 7 dp at
     * density 1.5 gives 10.5, returned as 10.
     */
    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }
}
