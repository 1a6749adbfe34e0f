package co.valmera.app.ui.tutor.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.yasir.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The tutor's home after login: greets the signed-in tutor, opens the tutor's tools, and lists the
 * tutor's batches, each of which adds students from contacts or by hand.
 */
class HomeActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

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
        val dataManager = appComponent().dataManager()
        disposables.add(dataManager.getTutorBatches(dataManager.currentOrgId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> response.data.orEmpty().forEach { showBatch(it) } }, { showToast(it.message) }))
    }

    private fun showBatch(batchCode: String) {
        findViewById<LinearLayout>(R.id.batchList).addView(LinearLayout(this).apply {
            addView(TextView(context).apply { text = batchCode })
            addView(Button(context).apply {
                setText(R.string.add_students)
                setOnClickListener {
                    startActivityForResult(Intent(context, AddStudentFromContactsActivity::class.java).putExtra("PARAM_BATCH_CODE", batchCode), ADD_STUDENTS_REQUEST)
                }
            })
            addView(Button(context).apply {
                setText(R.string.add_a_student)
                setOnClickListener {
                    startActivityForResult(Intent(context, AddContactManuallyActivity::class.java).putExtra("PARAM_BATCH_CODE", batchCode)
                        .putExtra("param_add_type", ADD_TO_BATCH), ADD_STUDENTS_REQUEST)
                }
            })
        })
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun openRecharge(live: Boolean) =
        startActivityForResult(Intent(this, SmsRechargeActivity::class.java).putExtra("live", live), RECHARGE_REQUEST)

    companion object {
        private const val VIDEO_FOLDER = 2
        private const val NEW_FOLDER_REQUEST = 1
        private const val RECHARGE_REQUEST = 2
        private const val ADD_STUDENTS_REQUEST = 3
        private const val ADD_TO_BATCH = 4
    }
}
