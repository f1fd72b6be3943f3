package daily

/**
 * State of a check-in task's button: GO starts the task, CLAIM takes its reward, DONE is claimed,
 * COUNT counts down to the next ad, WATCH offers an ad and NOT_WATCH has none ready.
 */
enum class TaskState {
    GO,
    CLAIM,
    DONE,
    COUNT,
    WATCH,
    NOT_WATCH,
}
