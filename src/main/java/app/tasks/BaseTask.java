/*
 * Base for tasks that carry fixed priority and order values and run against a TaskTarget through
 * execute.
 */
package app.tasks;

import runtime.TaskTarget;

public abstract class BaseTask {

    public final int priority;
    public final int order;

    public BaseTask(int priority, int order) {
        this.priority = priority;
        this.order = order;
    }

    public abstract void execute(TaskTarget camera);
}
