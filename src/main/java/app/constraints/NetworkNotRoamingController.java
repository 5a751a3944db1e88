/*
 * Binds work that requires a NOT_ROAMING network to the network state tracker shared through
 * Trackers, and evaluates each NetworkState that tracker reports.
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
 * {@link ConstraintController} for the not roaming network constraint.
 */
public class NetworkNotRoamingController extends ConstraintController<NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context,
            TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    /**
     * Only a required type of NOT_ROAMING makes this true.
     */
    @Override
    boolean isConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    /**
     * True when disconnected or roaming; only a connected network that is not roaming yields
     * false.
     */
    @Override
    boolean isSatisfied(NetworkState info) {
        return !info.isConnected() || !info.isNotRoaming();
    }
}
