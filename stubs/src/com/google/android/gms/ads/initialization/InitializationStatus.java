/*
 * Stand-in for Google Mobile Ads' InitializationStatus: what initializing reports.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
