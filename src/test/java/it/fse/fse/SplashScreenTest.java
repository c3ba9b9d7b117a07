package it.fse.fse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void firstRunNoticeClosesTheAppUntilConfirmed() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        CustomDialog notice = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Nota bene", shadowOf(notice).getTitle());

        notice.findViewById(android.R.id.button2).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(settings.getBoolean("isFirstRun", true));

        splash = Robolectric.setupActivity(SplashScreen.class);
        notice = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Conferma", ((TextView) notice.findViewById(android.R.id.button1)).getText().toString());
        notice.findViewById(android.R.id.button1).performClick();
        assertFalse(notice.isShowing());
        assertFalse(settings.getBoolean("isFirstRun", true));
        assertFalse(splash.isFinishing());

        ShadowDialog.reset();
        Robolectric.setupActivity(SplashScreen.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
