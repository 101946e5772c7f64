package tasks;

/** A token from BinaryMessenger.taskQueue() that names where a channel's handler runs. */
public interface TaskQueue {
}
