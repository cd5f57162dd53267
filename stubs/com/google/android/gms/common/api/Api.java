// Stand-in for com.google.android.gms.common.api.Api (Google Play services), which is not served.
package com.google.android.gms.common.api;

/**
 * Names one Play services API that a GoogleApiClient can be built with. Carries nothing here.
 */
public final class Api {
}
