/*
 * Shows an exit-confirmation dialog with exit and cancel buttons and a banner area. Cancel and a
 * banner tap just close the dialog. Exit sets RESULT_OK, closes the dialog, and also finishes
 * FirstActivity through its static instance. The static instance field points at the live dialog
 * from onCreate until onDestroy, and the back key is ignored.
 */
package com.tortarex.audiovideomixer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tortarex.audiovideomixer.R;

import unnamed.SuccessFlagPrefs;
import unnamed.FirstActivity;

public class ActivityExitApp extends Activity {

    /**
     * Non-null only between onCreate and onDestroy; clearing it keeps the finished activity from
     * being held through the static field.
     */
    public static ActivityExitApp instance;

    private LinearLayout container;
    private LinearLayout bannerLayout;



    private SuccessFlagPrefs flagPrefs;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_finish_app);
        instance = this;

        flagPrefs = SuccessFlagPrefs.getInstance(this);

        bannerLayout = findViewById(R.id.adsLayoutBanner);
        bannerLayout.setOnClickListener(new FinishClickListener());

        Button buttonExit = findViewById(R.id.btn_exit);
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener());
        buttonExit.setOnClickListener(new ExitClickListener());
    }

    final class FinishClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            finish();
        }
    }

    final class CancelClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            finish();
        }
    }

    final class ExitClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            // The empty Intent carries no data, so the caller learns only that exit was chosen.
            ActivityExitApp.this.setResult(Activity.RESULT_OK, new Intent());
            ActivityExitApp.this.finish();
            try {
                // Any exception here, such as from a null FirstActivity.instance, is swallowed, so
                // the result and finish already issued still stand.
                FirstActivity.instance.finish();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Back is ignored, so the dialog closes only through its buttons or the banner.
     */
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        instance = null;
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroy();
    }
}
