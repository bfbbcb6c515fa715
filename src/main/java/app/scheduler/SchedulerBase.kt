package app.scheduler

/**
 * Base of the schedulers.
 */
abstract class SchedulerBase
