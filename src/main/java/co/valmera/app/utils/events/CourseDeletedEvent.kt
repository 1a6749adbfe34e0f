package co.valmera.app.utils.events

/** Sent on the app's bus when a course was removed, so course lists reload. */
class CourseDeletedEvent
