/*
 * Builds the tutor home from views in activity_tutor_home and from rows made in code. onCreate
 * wires the fixed buttons. onResume reloads batches and folders, clearing each list when its
 * answer arrives, and each batch row then loads its own students. Every button opens another
 * screen for a result, with the extras that screen reads, through openFolder, addFromContacts,
 * addManually or openRecharge. All loads share one CompositeDisposable that is disposed in
 * onDestroy, and any load error shows a toast.
 */
package co.valmera.app.ui.tutor.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.folders.Folder
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.subscribe
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.yasir.R
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The tutor's home after login: greets the signed-in tutor, opens the tutor's tools, and lists the
 * tutor's batches with their students, and the tutor's folders. Both lists are fetched again each
 * time the home shows, so what a tool just added or renamed is seen.
 */
class HomeActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_home)
        // The greeting uses the current user's name at creation and is not refreshed on resume.
        findViewById<TextView>(R.id.tvWelcome).text = getString(R.string.welcome_name, appComponent().dataManager().currentUser.name)
        findViewById<View>(R.id.studentGroups).setOnClickListener { startActivity(Intent(this, StudentGroupsActivity::class.java)) }
        findViewById<View>(R.id.categories).setOnClickListener { startActivity(Intent(this, CategoryActivity::class.java)) }
        // A top-level new folder is a video folder. Batch folders and subfolders are made from the
        // lists below.
        findViewById<View>(R.id.newFolder).setOnClickListener { openFolder(Intent().putExtra("PARAM_TYPE", VIDEO_FOLDER)) }
        findViewById<View>(R.id.paymentCaretakers).setOnClickListener { addFromContacts(Intent().putExtra("PARAM_ADD_PAYMENT_CARETAKER_FROM_CONTACTS", true)) }
        findViewById<View>(R.id.enquiryCaretakers).setOnClickListener { addFromContacts(Intent().putExtra("PARAM_ADD_ENQUIRY_CARETAKER_FROM_CONTACTS", true)) }
        findViewById<View>(R.id.smsRecharge).setOnClickListener { openRecharge(false) }
        // The two recharge buttons differ only in the live extra.
        findViewById<View>(R.id.liveRecharge).setOnClickListener { openRecharge(true) }
    }

    override fun onResume() {
        super.onResume()
        val dataManager = appComponent().dataManager()
        // Runs on each resume. The old rows are removed only when the new answer arrives, so a
        // failed load keeps them.
        load(dataManager.getTutorBatches(dataManager.currentOrgId)) { response ->
            findViewById<LinearLayout>(R.id.batchList).removeAllViews()
            response.data.orEmpty().forEach { showBatch(it) }
        }
        load(dataManager.getFolders(dataManager.currentOrgId)) { response ->
            findViewById<LinearLayout>(R.id.folderList).removeAllViews()
            response.data.orEmpty().forEach { showFolder(it) }
        }
    }

    /**
     * Subscriptions are held in disposables so that onDestroy can stop pending loads. Errors show
     * the throwable's message.
     */
    private fun <T : Any> load(call: Observable<T>, show: (T) -> Unit) = disposables.subscribe(call, show) { showToast(it.message) }

    /**
     * One wrapping row: a label, then a button for each pair of string resource and action, in the
     * order given.
     */
    private fun row(name: String?, vararg buttons: Pair<Int, () -> Unit>) = FlexboxLayout(this).apply {
        flexWrap = FlexWrap.WRAP
        addView(TextView(context).apply { text = name })
        buttons.forEach { (label, open) -> addView(Button(context).apply { setText(label); setOnClickListener { open() } }) }
    }

    /**
     * The batch row is added at once. Its students are appended beneath it when their load
     * succeeds, each with an add-parent button that carries the student's id.
     */
    private fun showBatch(batchCode: String) {
        val batch = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        batch.addView(row(batchCode,
            R.string.add_students to { addFromContacts(Intent().putExtra("PARAM_BATCH_CODE", batchCode)) },
            R.string.add_a_student to { addManually(Intent().putExtra("PARAM_BATCH_CODE", batchCode).putExtra("param_add_type", ADD_TO_BATCH)) },
            R.string.add_faculty to { addFromContacts(Intent().putExtra("PARAM_BATCH_CODE", batchCode).putExtra("PARAM_ADD_FACULTY", true)) },
            R.string.new_folder to { openFolder(Intent().putExtra("PARAM_TYPE", BATCH_FOLDER).putExtra("PARAM_BATCH_RESOURCE", batchCode)) }))
        findViewById<LinearLayout>(R.id.batchList).addView(batch)
        val dataManager = appComponent().dataManager()
        load(dataManager.getTutorBatchStudents(dataManager.currentOrgId, batchCode)) { response ->
            response.data.orEmpty().forEach { student ->
                batch.addView(row(student.name, R.string.add_parent to {
                    addManually(Intent().putExtra("PARAM_BATCH_CODE", batchCode).putExtra("param_add_type", ADD_PARENT).putExtra("param_student_id", student.id))
                }))
            }
        }
    }

    private fun showFolder(folder: Folder) {
        val edit = R.string.edit_folder to {
            // getValue runs on tap and throws for a kind not in EDIT_TYPES. For example, a
            // batch-sub folder opens edit type 6.
            openFolder(Intent().putExtra("PARAM_TYPE", EDIT_TYPES.getValue(folder.kind)).putExtra("PARAM_ID", folder.id)
                .putExtra("PARAM_NAME", folder.name).putParcelableArrayListExtra("PARAM_TAGS", folder.tags))
        }
        val subfolder = R.string.new_folder to { openFolder(Intent().putExtra("PARAM_TYPE", BATCH_SUBFOLDER).putExtra("PARAM_PARENT_FOLDER", folder.id)) }
        // Only batch folders get a new-subfolder button; other folders can only be edited.
        findViewById<LinearLayout>(R.id.folderList).addView(if (folder.kind == "batch") row(folder.name, edit, subfolder) else row(folder.name, edit))
    }

    /**
     * Stops every pending load, including the student load for each batch.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun openFolder(extras: Intent) =
        startActivityForResult(Intent(this, NewFolderActivity::class.java).putExtras(extras), NEW_FOLDER_REQUEST)

    private fun addFromContacts(extras: Intent) =
        startActivityForResult(Intent(this, AddStudentFromContactsActivity::class.java).putExtras(extras), ADD_STUDENTS_REQUEST)

    private fun addManually(extras: Intent) =
        startActivityForResult(Intent(this, AddContactManuallyActivity::class.java).putExtras(extras), ADD_STUDENTS_REQUEST)

    private fun openRecharge(live: Boolean) =
        startActivityForResult(Intent(this, SmsRechargeActivity::class.java).putExtra("live", live), RECHARGE_REQUEST)

    companion object {
        // The PARAM_TYPE values NewFolderActivity receives when creating a folder. EDIT_TYPES
        // gives the values used when editing.
        private const val BATCH_FOLDER = 1
        private const val VIDEO_FOLDER = 2
        private const val BATCH_SUBFOLDER = 3
        /** NewFolderActivity's edit type for each kind of folder. */
        private val EDIT_TYPES = mapOf("batch" to 4, "video" to 5, "batch-sub" to 6)
        // Request codes keep the three kinds of launched screen apart. Creating and editing a
        // folder share one code, and both ways of adding people share another.
        private const val NEW_FOLDER_REQUEST = 1
        private const val RECHARGE_REQUEST = 2
        private const val ADD_STUDENTS_REQUEST = 3
        // The param_add_type values for AddContactManuallyActivity: add a student to a batch, or
        // add a parent to a student.
        private const val ADD_TO_BATCH = 4
        private const val ADD_PARENT = 5
    }
}
