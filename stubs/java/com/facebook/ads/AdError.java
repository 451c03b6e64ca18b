/*
 * Stand-in for Facebook Audience Network's AdError: the only error the stand-ins report is
 * "no fill", since they never load an ad.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
