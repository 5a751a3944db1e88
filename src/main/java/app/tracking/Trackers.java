package app.tracking;

import android.content.Context;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * One shared set of WorkManager constraint trackers for the process, so every controller that
 * asks for the network state tracker gets the same one.
 */
public class Trackers {

    private static Trackers sInstance;

    private final androidx.work.impl.constraints.trackers.Trackers trackers;

    private Trackers(Context context, TaskExecutor taskExecutor) {
        trackers = new androidx.work.impl.constraints.trackers.Trackers(context.getApplicationContext(), taskExecutor);
    }

    public static synchronized Trackers getInstance(Context context, TaskExecutor taskExecutor) {
        if (sInstance == null) {
            sInstance = new Trackers(context, taskExecutor);
        }
        return sInstance;
    }

    public ConstraintTracker<NetworkState> getNetworkStateTracker() {
        return trackers.getNetworkStateTracker();
    }
}
