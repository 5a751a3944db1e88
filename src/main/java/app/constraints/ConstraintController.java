package app.constraints;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * WorkManager constraint controller for one kind of constraint, driven by a WorkManager
 * constraint tracker. A subclass says which work specs carry its constraint (isConstrained) and,
 * for a tracked value, whether that value holds the work back (isSatisfied).
 */
public abstract class ConstraintController<T>
        extends androidx.work.impl.constraints.controllers.ConstraintController<T> {

    public ConstraintController(ConstraintTracker<T> tracker) {
        super(tracker);
    }

    /**
     * True when the work spec requires this controller's constraint.
     */
    abstract boolean isConstrained(WorkSpec workSpec);

    /**
     * True when the tracked value keeps work with this constraint from running.
     */
    abstract boolean isSatisfied(T value);

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return isConstrained(workSpec);
    }

    @Override
    public boolean isConstrained(T value) {
        return isSatisfied(value);
    }
}
