/*
 * Fluent helper that fills one Bundle with string entries, resolving string resources through the
 * Context passed to create. Each put returns the builder for chaining. build hands back that same
 * Bundle, so puts made afterwards still change it.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

public class BundleBuilder {

    private Bundle bundle = new Bundle();
    private Context context;

    private BundleBuilder() {
    }

    public static BundleBuilder create(Context context) {
        final BundleBuilder builder = new BundleBuilder();
        builder.setContext(context);
        return builder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public BundleBuilder putStringResource(String key, @StringRes int name) {
        // This needs context to be set, which create always does before returning the builder.
        bundle.putString(key, context.getString(name));
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
