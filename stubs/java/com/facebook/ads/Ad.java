/*
 * Stand-in for Facebook Audience Network's Ad: the SDK can't be had here, and the app only uses
 * the type in listener signatures.
 */
package com.facebook.ads;

public interface Ad {
}
