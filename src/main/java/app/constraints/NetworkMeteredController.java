/*
 * Binds work that requires a METERED network to the network state tracker shared through Trackers,
 * and evaluates each NetworkState that tracker reports.
 */
package app.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

import app.tracking.Trackers;

import androidx.work.impl.model.WorkSpec;

/**
 * {@link ConstraintController} for the metered network constraint.
 */
public class NetworkMeteredController extends ConstraintController<NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context,
            TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    /**
     * Only a required type of METERED makes this true.
     */
    @Override
    boolean isConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    /**
     * True when disconnected or on an unmetered connection; only a connected, metered network
     * yields false.
     */
    @Override
    boolean isSatisfied(NetworkState info) {
        return !info.isConnected() || !info.isMetered();
    }
}
