/*
 * Reads the NoticeHistoryItem under param_notice_item and shows its title and message on two lines
 * of one TextView. Without that extra, both lines read null.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.model.notices.history.NoticeHistoryItem

/** Shows one announcement in full. */
class AnnouncementPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notice = intent.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
        setContentView(TextView(this).apply { id = android.R.id.text1; text = "${notice?.title}\n${notice?.message}" })
    }
}
