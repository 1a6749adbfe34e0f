package co.valmera.app.ui.tutor.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.yasir.R

/**
 * The tutor's home after login: greets the signed-in tutor and opens the tutor's tools.
 */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_home)
        findViewById<TextView>(R.id.tvWelcome).text = getString(R.string.welcome_name, appComponent().dataManager().currentUser.name)
        findViewById<View>(R.id.studentGroups).setOnClickListener { startActivity(Intent(this, StudentGroupsActivity::class.java)) }
        findViewById<View>(R.id.newFolder).setOnClickListener {
            startActivityForResult(Intent(this, NewFolderActivity::class.java).putExtra("PARAM_TYPE", VIDEO_FOLDER), NEW_FOLDER_REQUEST)
        }
        findViewById<View>(R.id.smsRecharge).setOnClickListener { openRecharge(false) }
        findViewById<View>(R.id.liveRecharge).setOnClickListener { openRecharge(true) }
    }

    private fun openRecharge(live: Boolean) =
        startActivityForResult(Intent(this, SmsRechargeActivity::class.java).putExtra("live", live), RECHARGE_REQUEST)

    companion object {
        private const val VIDEO_FOLDER = 2
        private const val NEW_FOLDER_REQUEST = 1
        private const val RECHARGE_REQUEST = 2
    }
}
