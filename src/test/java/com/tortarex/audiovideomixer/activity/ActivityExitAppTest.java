/*
 * Checks the exit confirmation screen. Back leaves it open, and Cancel finishes only the dialog,
 * leaving the home screen running. Exit finishes the dialog with RESULT_OK and also finishes the
 * home screen opened before it.
 */
package com.tortarex.audiovideomixer.activity;

import android.Manifest;
import android.app.Activity;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FirstActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityExitAppTest {

    @Test
    public void exitClosesTheAppAndCancelOnlyTheDialog() {
        TestMedia.network(false);
        // Read permission is granted and the network is off, so the home screen opens without a
        // permission request or a feed fetch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();

        ActivityExitApp dialog = Robolectric.buildActivity(ActivityExitApp.class).setup().get();
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(home.isFinishing());

        // A new dialog is built because the first one is already finishing.
        dialog = Robolectric.buildActivity(ActivityExitApp.class).setup().get();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Exit reaches beyond its own activity: the earlier home screen is finishing too.
        assertTrue(home.isFinishing());
    }
}
