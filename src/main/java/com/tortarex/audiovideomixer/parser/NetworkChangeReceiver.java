/*
 * On any broadcast, calls back into the context given to the constructor: a FirstActivity gets
 * refreshContent, an ExitActivity gets loadExitItems, and any other context is ignored.
 */
package com.tortarex.audiovideomixer.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.tortarex.audiovideomixer.acti.ExitActivity;

import unnamed.FirstActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    /**
     * With this constructor the stored context stays null, so both instanceof checks fail and
     * onReceive does nothing.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Tests the stored context rather than the onReceive parameter, and never reads the
        // intent's contents.
        if (this.context instanceof FirstActivity) {
            ((FirstActivity) this.context).refreshContent();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).loadExitItems();
        }


    }
}
