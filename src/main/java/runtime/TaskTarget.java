package runtime;

/**
 * What a app.tasks.BaseTask runs against.
 */
public interface TaskTarget {
}
