/*
 * Reports device location fixes to the server over the Launcher connection. start picks the best
 * enabled provider using criteria built from the Hitbox settings and sends status 2 if none
 * matches. Otherwise it seeds lastLocation with that provider's last known fix and subscribes this
 * listener. Each new fix is compared with lastLocation by age, accuracy and provider to decide
 * whether it replaces it, and the kept fix is sent and flushed. stop unsubscribes, and runs by
 * itself after the first report when depth is 0.
 */
package com.talbevan.uclient;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.protocol.Hitbox;

public final class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private final Hitbox settings;
    private Location lastLocation;

    public LocationTracker(final Hitbox settings) {
        this.settings = settings;
        locationManager = (LocationManager) Launcher.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public final void start() {
        if (locationManager != null) {
            final Criteria criteria = new Criteria();
            // Hitbox fields map onto criteria: height as the power requirement, visible as speed,
            // solid as altitude, enabled as cost allowed.
            criteria.setPowerRequirement(settings.getHeight());
            criteria.setSpeedRequired(settings.isVisible());
            criteria.setAltitudeRequired(settings.isSolid());
            criteria.setCostAllowed(settings.isEnabled());
            // Passing true limits the choice to enabled providers.
            final String s = locationManager.getBestProvider(criteria, true);
            if (s == null) {
                final ClientSender bridge = Launcher.getConnection();
                bridge.transmitLocationStatus(2);
                bridge.flush();
            } else {
                // May be null, in which case onLocationChanged keeps the first fix
                // unconditionally.
                lastLocation = locationManager.getLastKnownLocation(s);
                // getDepth is treated as seconds: 30 gives a 30000 ms minimum interval. Minimum
                // distance is 0.
                locationManager.requestLocationUpdates(s, settings.getDepth() * 1000, 0, this);
            }
        }
    }

    public final void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public final void onLocationChanged(final android.location.Location l) {
        boolean update;
        if (lastLocation == null) {
            update = true;
        } else {
            // fixes more than two minutes apart are judged by time alone
            final long dt = l.getTime() - lastLocation.getTime();
            // Example: a fix at t=200000 ms against one at t=50000 gives dt=150000, above 120000,
            // so the new fix wins whatever its accuracy.
            final boolean newer = dt > 120000;
            final boolean older = dt < -120000;
            final boolean later = dt > 0;

            if (newer) {
                update = true;
            } else if (older) {
                update = false;
            } else {
                // Accuracy difference in meters, truncated to int, where positive means the new
                // fix is worse: 35.5 against 10.0 gives 25.
                int dl = (int)(l.getAccuracy() - lastLocation.getAccuracy());
                boolean lessAccurate = dl > 0;
                boolean moreAccurate = dl < 0;
                boolean badlyLessAccurate = dl > 200;
                String ls1 = l.getProvider();
                String ls2 = lastLocation.getProvider();
                boolean sameProvider = (ls1 == null) ? (ls2 == null) : ls1.equals(ls2);

                if (moreAccurate) {
                    update = true;
                } else if (later && !lessAccurate) {
                    update = true;
                } else {
                    // A later but less accurate fix is kept only if it is at most 200 worse and
                    // comes from the same provider.
                    update = (later && !badlyLessAccurate && sameProvider);
                }
            }
        }
        if (update) {
            lastLocation = l;
        }
        // The kept fix is sent even when the new one was rejected, so each callback sends one
        // report; the provider flag is 1 only for "gps".
        final ClientSender bridge = Launcher.getConnection();
        bridge.transmitLocation(
                lastLocation.getLatitude(),
                lastLocation.getLongitude(),
                lastLocation.getAltitude(),
                lastLocation.getSpeed(),
                "gps".equals(lastLocation.getProvider()) ? 1 : 0,
                lastLocation.getAccuracy(),
                lastLocation.getBearing(),
                lastLocation.getTime()
        );
        bridge.flush();
        // Depth 0 means a single report: stop after the first fix.
        if (settings.getDepth() == 0) {
            stop();
        }
    }

    @Override
    public final void onStatusChanged(final String provider,
                                      final int status,
                                      final Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(final String provider) {
    }

    @Override
    public final void onProviderDisabled(final String provider) {
    }
}
