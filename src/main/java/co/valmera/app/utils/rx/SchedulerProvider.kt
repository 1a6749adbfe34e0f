package co.valmera.app.utils.rx

import io.reactivex.Scheduler

/**
 * Where requests run and where their results are delivered.
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
