package app.events;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.w2_2;

import measurement.MeasurementListener;

/**
 * Thin wrapper that forwards every call to the delegate without any checks of its own.
 */
public class AnalyticsBridge {

    private final w2_2 delegate;

    public AnalyticsBridge(w2_2 delegate) {
        this.delegate = delegate;
    }

    public void registerCallback(EventCallback callback) {
        delegate.b(callback);
    }

    public final void setCollectionEnabled(final boolean enabled) {
        delegate.e(enabled);
    }

    public void setUserProperty(String name, String origin, Object value) {
        // Always passes true as the fourth argument.
        delegate.g(name, origin, value, true);
    }

    public void logEvent(String name, String key, Bundle value) {
        delegate.I(name, key, value);
    }

    public interface EventCallback extends MeasurementListener {

    }
}
