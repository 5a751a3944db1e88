/*
 * Binds work that requires the CONNECTED network type to the network state tracker shared through
 * Trackers, and evaluates each NetworkState that tracker reports.
 */
package app.constraints;

import android.content.Context;

import androidx.work.NetworkType;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

import app.tracking.Trackers;

import androidx.work.impl.model.WorkSpec;

/**
 * {@link ConstraintController} for networks that are connected.
 */
public class NetworkConnectedController extends
        ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context,
            TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    /**
     * True only when the required network type is exactly CONNECTED; any other type returns false.
     */
    @Override
    boolean isConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    /**
     * Returns true when the network is disconnected or not validated; only a connected, validated
     * network gives false.
     */
    @Override
    boolean isSatisfied(NetworkState networkState) {
        // When NetworkType is CONNECTED we need to check isConnected and validated
        return !networkState.isConnected() || !networkState.isValidated();
    }
}
