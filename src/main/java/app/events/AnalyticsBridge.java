/*
 * Thin pass-through over the app measurement SDK: each method forwards its arguments unchanged to
 * the matching delegate call. It holds no state besides the delegate.
 */
package app.events;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class AnalyticsBridge {

    private final AppMeasurementSdk delegate;

    public AnalyticsBridge(AppMeasurementSdk delegate) {
        this.delegate = delegate;
    }

    public void registerCallback(EventCallback callback) {
        delegate.registerOnMeasurementEventListener(callback);
    }

    public final void setCollectionEnabled(final boolean enabled) {
        delegate.setMeasurementEnabled(enabled);
    }

    public void setUserProperty(String name, String origin, Object value) {
        // The SDK passes true as the fourth argument of its core call.
        delegate.setUserProperty(name, origin, value);
    }

    public void logEvent(String name, String key, Bundle value) {
        delegate.logEvent(name, key, value);
    }

    /**
     * Extends the SDK's event listener without adding members, so event callbacks can be
     * registered through this type alone.
     */
    public interface EventCallback extends AppMeasurementSdk.OnEventListener {

    }
}
