/*
 * A live class screen. It builds its view model through the injected factory, observes that
 * model's LiveData and the socket event bus, and then starts the session. It passes the session
 * id, whether the user is a tutor, and the flow extra. A created session with data triggers the
 * students and tabs fetches, whose results fill the students list and the course title. The status
 * and end buttons go to the view model. Chat messages from the bus are appended on the main thread
 * until onDestroy disposes the subscription.
 */
package app.live.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.live.socket.SocketEventBus
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.ApiConstants
import co.valmera.yasir.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A live class: a tutor starts it (a student joins it), sees its students, the course's meta
 * data, its status and its chat, and ends it.
 */
class LiveSessionActivity : BaseActivity() {

    @Inject
    lateinit var factory: LiveSessionViewModelFactory

    @Inject
    lateinit var socketEventBus: SocketEventBus

    private lateinit var viewModel: LiveSessionViewModel
    /**
     * Holds the socket subscription so onDestroy can dispose it. Otherwise the subscriber would
     * keep writing into this activity's views after it is gone.
     */
    private val chatEvents = CompositeDisposable()

    private fun show(id: Int, text: CharSequence?) {
        findViewById<TextView>(id).text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        getActivityComponent().inject(this)
        // -1 when the extra is missing. It is passed on unchanged to every call.
        val sessionId = intent.getIntExtra(PARAM_SESSION_ID, -1)
        // The provider gives this activity the same view model across configuration changes.
        viewModel = ViewModelProvider(this, factory).get(LiveSessionViewModel::class.java)
        // A created session without data is ignored, so no students, tabs or title follow.
        viewModel.sessionCreated.observe(this) { session ->
            session.data?.let {
                show(R.id.sessionTitle, it.channel)
                viewModel.fetchStudentsByType(it.sessionType, it.courseId, it.batchId)
                viewModel.fetchTabs(it.courseId)
            }
        }
        // One name per line. A null name gives an empty line.
        viewModel.students.observe(this) { students -> show(R.id.students, students.joinToString("\n") { it.name.orEmpty() }) }
        viewModel.metaData.observe(this) { show(R.id.courseTitle, it.title) }
        viewModel.actionStatus.observe(this) { show(R.id.status, it) }
        // The action status and the end status share one text view, so the later value shows.
        viewModel.sessionEndStatus.observe(this) { show(R.id.status, it) }
        viewModel.shareabilityDialog.observe(this) { it?.let { AlertDialog.Builder(this).setMessage(it.title).setPositiveButton(R.string.home_share, null).show() } }
        viewModel.errorMessage.observe(this) {
            // Matches the view model's two error markers to localized messages. Any other string
            // is shown as it came.
            showToast(when (it) {
                viewModel.liveErrorType -> getString(R.string.live_session_error)
                viewModel.startSessionErrorType -> getString(R.string.live_status_error)
                else -> it
            })
        }
        chatEvents.add(socketEventBus.observeEvents().observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            event.chatMessage()?.let { findViewById<TextView>(R.id.chat).append("${it.sender?.displayName?.let { name -> "$name: " }.orEmpty()}${it.text}\n") }
        })
        findViewById<Button>(R.id.statusButton).setOnClickListener { viewModel.fetchSessionStatus(sessionId) }
        findViewById<Button>(R.id.endButton).setOnClickListener { viewModel.endLiveSession(sessionId) }
        // Tutor only when the stored user type equals the TUTOR value. Every other type starts as
        // a joining student.
        val isTutor = appComponent().dataManager().userType == ApiConstants.UserType.TUTOR.value
        viewModel.startLiveSession(sessionId, isTutor, intent.getStringExtra(PARAM_SESSION_FLOW))
    }

    override fun onDestroy() {
        chatEvents.dispose()
        super.onDestroy()
    }

    companion object {
        const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        const val PARAM_SESSION_FLOW = "PARAM_SESSION_FLOW"

        /** A flow holding "1" rejoins a session that is already running. */
        fun createIntent(context: Context, sessionId: Int, sessionFlow: String?): Intent =
            Intent(context, LiveSessionActivity::class.java)
                .putExtra(PARAM_SESSION_ID, sessionId)
                .putExtra(PARAM_SESSION_FLOW, sessionFlow)
    }
}
