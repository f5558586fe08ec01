/*
 * Reports the device's coarse location through ApiClient's updateLocation. start seeds a fix from
 * the last known locations, sends it, and listens for a few live updates. onLocationChanged keeps
 * a fix only when isBetterLocation prefers it, and sends it if the coordinates are in range.
 * resume and scheduleStop let callers stop listening after a 3 s grace period unless resumed in
 * time.
 */
package com.talbevan.gossips;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public final class LocationTracker implements LocationListener {

    private Location lastLocation;
    private String provider;
    /**
     * Counts the live updates left before start's listener is removed. Each onLocationChanged call
     * uses one, whether or not its fix is kept.
     */
    private int updatesRemaining;
    final LocationManager locationManager;

    /**
     * Set by scheduleStop and cleared by resume. The delayed runnable stops updates only if the
     * flag is still set when it runs.
     */
    volatile boolean stopPending;
    volatile boolean running;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean isBetterLocation(Location newLocation, Location oldLocation) {
        boolean isBetter;
        // Order of checks: a missing old fix always loses. Next, a gap of more than 5 s decides by
        // time alone. Within 5 s, accuracy and provider decide.
        if (oldLocation == null) {
            isBetter = true;
        } else {
            final long timeDelta = newLocation.getTime() - oldLocation.getTime();
            final boolean isLonger = timeDelta > 5000;
            final boolean isShorter = timeDelta < -5000;
            final boolean isNewer = timeDelta > 0;

            if (isLonger) {
                isBetter = true;
            } else if (isShorter) {
                isBetter = false;
            } else {
                // Accuracy is a radius in meters, so a positive delta means the new fix is worse;
                // the int cast drops fractions. Example: a new fix 3 s newer with accuracy 150
                // against 50 gives delta 100. It is less accurate but not by more than 200, so it
                // wins only when both fixes share a provider.
                final int accuracyDelta = (int)(newLocation.getAccuracy() - oldLocation.getAccuracy());
                final boolean isLessAccurate = accuracyDelta > 0;
                final boolean isMoreAccurate = accuracyDelta < 0;
                final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                final String newProvider = newLocation.getProvider();
                final String oldProvider = oldLocation.getProvider();
                final boolean isFromSameProvider;
                // Two null providers count as the same.
                if (newProvider == null) {
                    isFromSameProvider = oldProvider == null;
                } else {
                    isFromSameProvider = newProvider.equals(oldProvider);
                }

                isBetter = isMoreAccurate ||
                        isNewer && !isLessAccurate ||
                        isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
            }
        }
        return isBetter;
    }

    /**
     * Callers check lastLocation for null first, since this dereferences it.
     */
    private void sendLocation() {
        final String message = "Send location update: " + lastLocation;
        GossipsApp.onTrace();
        GossipsApp.getInstance().getUserAgent().updateLocation(lastLocation.getLatitude(),
                lastLocation.getLongitude());
    }

    @SuppressWarnings("ResourceType")
    public final Location start() {
        if (locationManager == null) {
            return null;
        }

        // The network fix is the baseline that the best provider's fix must beat.
        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);
        provider = locationManager.getBestProvider(criteria, true);

        if (provider != null) {
            final Location newLocation = locationManager.getLastKnownLocation(provider);
            if (newLocation != null && isBetterLocation(newLocation, lastLocation)) {
                lastLocation = newLocation;
            }

            updatesRemaining = 5;
            // A minimum time and distance of zero deliver every update until updatesRemaining runs
            // out or scheduleStop removes the listener.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
            running = true;

            final String message = "Location update started provider: " + provider + " loc: " +
                            lastLocation;
            GossipsApp.onTrace();
        }

        // Sent even when no provider was found, as long as some last known fix exists; null is
        // returned when there is none.
        if (lastLocation != null) {
            sendLocation();
        }

        return lastLocation;
    }

    public final void resume() {
        if (running) {
            stopPending = false;
        }
    }

    public final void scheduleStop() {
        if (running) {
            stopPending = true;

            // The Handler posts to the calling thread's Looper, so scheduleStop must be called
            // from a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (stopPending) {
                        if (locationManager != null) {
                            locationManager.removeUpdates(LocationTracker.this);
                        }

                        running = false;
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && isBetterLocation(location, lastLocation)) {
            lastLocation = location;

            // Only send coordinates within the valid range
            boolean isValidPoint = false;
            final double latitude = lastLocation.getLatitude();
            if (!(latitude > 90.0) && !(latitude < -90.0)) {
                final double longitude = lastLocation.getLongitude();
                if (!(longitude > 180.0) && !(longitude < -180.0)) {
                    isValidPoint = true;
                }
            }
            if (isValidPoint) {
                sendLocation();
            }
        }

        // After the fifth callback since start, the listener is removed.
        if (updatesRemaining > 0) {
            updatesRemaining--;
            if (updatesRemaining == 0) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
