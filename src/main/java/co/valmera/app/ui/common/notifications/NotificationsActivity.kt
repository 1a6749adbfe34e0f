/*
 * Lists the notifications sent so far, each with a delete button. The landing presenter loads the
 * list into showLandingScreen. A delete tap goes to the delete presenter, which answers with
 * showDeleteSuccess or showDeleteBlocked. Both presenters are attached before the first fetch and
 * detached in onDestroy.
 */
package co.valmera.app.ui.common.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.notifications.delete.DeleteNotificationPresenter
import app.notifications.delete.DeleteNotificationView
import app.notifications.landing.LandingScreenPresenter
import app.notifications.landing.LandingScreenView
import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * The notification landing screen: the notifications sent so far, each of which can be deleted.
 */
class NotificationsActivity : BaseActivity(), LandingScreenView, DeleteNotificationView {

    @Inject
    lateinit var landingPresenter: LandingScreenPresenter<LandingScreenView>

    @Inject
    lateinit var deletePresenter: DeleteNotificationPresenter<DeleteNotificationView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        getActivityComponent().inject(this)
        landingPresenter.onAttach(this)
        deletePresenter.onAttach(this)
        // The first load; showDeleteSuccess triggers later ones.
        landingPresenter.fetchLandingScreen()
    }

    override fun showLandingScreen(landingScreen: LandingScreenResponseModel) {
        findViewById<TextView>(R.id.title).text = landingScreen.title
        val list = findViewById<LinearLayout>(R.id.notificationList)
        // Clearing first keeps the reload after a delete from duplicating rows.
        list.removeAllViews()
        landingScreen.notifications.orEmpty().forEach { item ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_notification, list, false)
            row.findViewById<TextView>(R.id.notificationTitle).text = item.title
            row.findViewById<TextView>(R.id.notificationMessage).text = item.message
            // The row's own item id goes to the delete presenter; the row is not removed locally.
            row.findViewById<Button>(R.id.deleteButton).setOnClickListener { deletePresenter.deleteNotification(item.id) }
            list.addView(row)
        }
    }

    override fun showDeleteSuccess() {
        showMessage(R.string.notification_deleted)
        // After a delete the whole list is fetched again rather than edited in place.
        landingPresenter.fetchLandingScreen()
    }

    /**
     * A blocked delete only shows a message and leaves the list as it is.
     */
    override fun showDeleteBlocked(): Unit = showMessage(R.string.notification_delete_blocked)

    override fun onDestroy() {
        landingPresenter.onDetach()
        deletePresenter.onDetach()
        super.onDestroy()
    }
}
