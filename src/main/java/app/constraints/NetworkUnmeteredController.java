/*
 * Binds work that requires an unmetered network to the network state tracker shared through
 * Trackers, and evaluates each NetworkState that tracker reports.
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

import app.tracking.Trackers;

import androidx.work.impl.model.WorkSpec;

/**
 * {@link ConstraintController} for the unmetered network constraint.
 */
public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(Context context,
            TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    /**
     * Since && binds tighter than ||, UNMETERED always counts, while TEMPORARILY_UNMETERED counts
     * only from SDK 30. On SDK 29, for example, a TEMPORARILY_UNMETERED spec returns false.
     */
    @Override
    boolean isConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || Build.VERSION.SDK_INT >= 30
                && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED;
    }

    /**
     * True when disconnected or metered; only a connected, unmetered network yields false.
     */
    @Override
    boolean isSatisfied(NetworkState info) {
        return !info.isConnected() || info.isMetered();
    }
}
