/*
 * Base activity that fetches the Firebase Analytics instance in onCreate and hands it to
 * subclasses and callers.
 */
package app.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsActivity extends AppCompatActivity {
    
    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before logging.
     */
    protected FirebaseAnalytics analytics;
    
    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
