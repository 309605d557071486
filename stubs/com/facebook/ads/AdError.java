// Stand-in for Audience Network's AdError: the only error here is "no fill".
package com.facebook.ads;

public class AdError {

    /** Every instance stands for the no-fill error. */
    AdError() {
    }
}
