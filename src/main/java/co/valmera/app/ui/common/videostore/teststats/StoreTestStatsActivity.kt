/*
 * Shows a student's report for one test from the video store. The caller builds the intent with
 * createIntent. onCreate checks the required extras, injects and attaches the presenter, and asks
 * it for stats, which come back through showTestStats. showTestStats fills either the objective
 * first and latest attempt cards or, for subjective tests, the pre- and post-evaluation panel, and
 * sets the reattempt button from the remaining-attempts extra. Button handlers open solution pages
 * or the leaderboard, or start a new attempt, and returning from an attempt screen finishes this
 * screen with RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.teststats

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import co.valmera.app.data.model.tests.student.StudentTestStats
import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.yasir.R
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsPresenter
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsView
import co.valmera.app.ui.tests.sections.TestSectionsAdapter
import co.valmera.app.utils.AnalyticsUtils
import co.valmera.app.utils.DateFormatUtils
import co.valmera.app.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_store_test_stats.*
import java.util.Locale
import javax.inject.Inject

class StoreTestStatsActivity : BaseActivity(), StoreTestStatsView, TestSectionsAdapter.Listener {

    companion object {
        /**
         * Packs the model's fields under the keys that onCreate, initViews and showTestStats read
         * back. The emblem is cast with as?, so a value that is not Parcelable is stored as null.
         * A null native flag is stored as -1, which getIntExtra in initViews also returns when the
         * key is missing.
         */
        fun createIntent(context: Context, contentBaseModel: ContentBaseModel): Intent =
                Intent(context, StoreTestStatsActivity::class.java)
                        .putExtra("PARAM_COURSE_ID", contentBaseModel.courseId)
                        .putExtra("PARAM_BATCH_TEST_ID", contentBaseModel.testId)
                        .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                        .putExtra("PARAM_TEST_NAME", contentBaseModel.name)
                        .putExtra("PARAM_NO_OF_ATTEMPTS", contentBaseModel.numberOfAttemptsRemaining)
                        .putExtra("IS_SUBJECTIVE_TEST", BooleanUtils.isTrue(contentBaseModel.typeOfTest))
                        .putExtra("PARAM_EMBLEM", contentBaseModel.emblem as? Parcelable)
                        .putExtra("PARAM_IS_TEST_NATIVE", contentBaseModel.isTestNative ?: -1)
                        .putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken)
                        .putExtra("PARAM_CMS_URL", contentBaseModel.testUrl)
    }

    /**
     * This field and contentId are used only for the leaderboard intent; the presenter call in
     * onCreate reads the ids from the intent again.
     */
    private var courseId: Int? = null
    private var contentId: Int? = null
    /**
     * Passed to InstructionsActivity as PARAM_TEST_ID when a native attempt is started.
     */
    var batchTestId: String? = null
    private var cmsUrl: String? = null
    private var cmsAct: String? = null
    /**
     * Replaced from the intent in initViews, which runs inside onCreate, so the value is set
     * before onStartTestClick uses it to choose between the instructions screen and the web view.
     */
    private var isTestNative: Int? = -1
    /**
     * Set once in onCreate before any view is filled; showTestStats, showTestStats' card choices
     * and the leaderboard intent all branch on it.
     */
    private var subjectiveTest = false

    @Inject
    lateinit var presenter: StoreTestStatsPresenter<StoreTestStatsView>

    override val testViewState: BaseViewModel?
        get() = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_test_stats)


        // All four keys must be present. Only presence is checked, not the values. On failure the
        // screen closes and returns before attachPresenter runs, which is why onDestroy checks
        // isInitialized.
        if (!intent.hasExtra("PARAM_COURSE_ID") || !intent.hasExtra("PARAM_BATCH_TEST_ID")
                || !intent.hasExtra("PARAM_CONTENT_ID") || !intent.hasExtra("PARAM_NO_OF_ATTEMPTS")
        ) {
            showToast(R.string.error_loading_try_again)
            finish()
            return
        }
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        contentId = intent.getIntExtra("PARAM_CONTENT_ID", -1)
        batchTestId = intent.getStringExtra("PARAM_BATCH_TEST_ID")

        subjectiveTest = intent.hasExtra("IS_SUBJECTIVE_TEST") && intent.getBooleanExtra("IS_SUBJECTIVE_TEST", false)

        // Hides the objective-only sections up front, so they stay hidden while the stats load and
        // are never shown with subjective data.
        if (subjectiveTest) {
            llAttemptsLeft.visibility = View.GONE
            cv_sections.visibility = View.GONE
            ll_oc_firstAttempt.visibility = View.GONE
            ll_oc_latestAttempt.visibility = View.GONE
        }

        AnalyticsUtils.logEvent(this, "View report click OB")

        // attachPresenter injects the lateinit presenter, so it has to run before the fetch below
        // and before any tap on bt_oc_attempt, whose handler calls presenter.isStudent().
        attachPresenter()
        initViews()
        presenter.fetchTestStats(intent.getIntExtra("PARAM_COURSE_ID", -1), intent.getStringExtra("PARAM_BATCH_TEST_ID")!!, intent.getIntExtra("PARAM_CONTENT_ID", -1))
    }

    override fun onDestroy() {
        // This check is needed because onCreate can finish and return before attachPresenter. That
        // leaves the lateinit presenter unset, and reading it would throw
        // UninitializedPropertyAccessException.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's up arrow, enabled in setupToolbar, acts as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    override fun onNoDataAvailable() {

    }

    /**
     * Called by the presenter with the fetched stats. For objective tests the result label shows
     * only when it is not empty. For subjective tests the label is decided again below from the
     * first attempt's evaluation flag.
     */
    override fun showTestStats(studentTestStats: StudentTestStatsv2) {
        tv_oc_test_name.text = intent.getStringExtra("PARAM_TEST_NAME")
        if (DateFormatUtils.isTextNotEmpty(studentTestStats.resultLabel)) {
            tv_label_result.visibility = View.VISIBLE
            tv_label_result.text = studentTestStats.resultLabel
        } else {
            tv_label_result.visibility = View.GONE
        }
        // Worked cases: -1 shows the reattempt button without a count line. 0 hides both the
        // button and the count line. 3 shows the button and fills the format string with 3.
        val contentNoOfAttemptsRemaining = intent.getIntExtra("PARAM_NO_OF_ATTEMPTS", -1)
        if (subjectiveTest) {
            tv_label_result.text = studentTestStats.resultLabel
            // Visible only while the first attempt exists and is not yet evaluated. With a null
            // first attempt the comparison with false fails, so the label hides.
            tv_label_result.visibility = BooleanUtils.toVisibility(studentTestStats.firstAttempt?.isEvaluated == false)
            bt_oc_attempt.visibility = View.GONE

        } else if (contentNoOfAttemptsRemaining == -1) {
            llAttemptsLeft.visibility = View.GONE
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)
        } else if (contentNoOfAttemptsRemaining == 0) {
            bt_oc_attempt.visibility = View.GONE
            llAttemptsLeft.visibility = View.GONE
        } else {
            llAttemptsLeft.visibility = View.VISIBLE
            tvReattemptsLeft.visibility = View.VISIBLE
            tvReattemptsLeft.text = String.format(Locale.getDefault(), getString(R.string.you_have_more_attemots_left), contentNoOfAttemptsRemaining)
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)
        }

        // For subjective tests the first-attempt card stays hidden, and its data drives the
        // evaluation panel instead.
        if (studentTestStats.firstAttempt != null) {
            if (subjectiveTest) {
                showSubjectiveAttempt(studentTestStats.firstAttempt)
            } else {
                showFirstAttempt(studentTestStats.firstAttempt)
                ll_oc_firstAttempt.visibility = View.VISIBLE
            }
        } else {
            ll_oc_firstAttempt.visibility = View.GONE
        }

        // Subjective tests keep this card hidden, as onCreate left it.
        if (studentTestStats.lastAttempt != null && !subjectiveTest) {
            showLatestAttempt(studentTestStats.lastAttempt)
            ll_oc_latestAttempt.visibility = View.VISIBLE
        } else {
            ll_oc_latestAttempt.visibility = View.GONE
        }
        // Runs after both cards are filled and replaces the latest card's rank label with the
        // projected-rank text. Anything thrown in this block, including from the !! reads, is
        // caught, and the projected-rank view is then hidden.
        try {
            if (studentTestStats.firstAttempt != null && studentTestStats.lastAttempt != null) {
                var showProjectedRank = true
                last_attempt_tv_rank_label_latest.text = getString(R.string.projected_rank)
                // The rank change is only meaningful when both attempts are ranked
                if (studentTestStats.firstAttempt?.rank == 0 || studentTestStats.lastAttempt?.rank == 0) {
                    showProjectedRank = false
                }
                if (showProjectedRank) {
                    tv_obtained_rank_projected.visibility = View.VISIBLE
                    // rankGap is the first rank minus the latest rank. First 10 and latest 4 give
                    // 6, shown as "6" with the up arrow. First 4 and latest 10 give -6, shown as
                    // "6" with the down arrow. A gap of 0 leaves the view visible with the text it
                    // already had.
                    val rankGap = studentTestStats.firstAttempt!!.rank - studentTestStats.lastAttempt!!.rank
                    if (rankGap > 0) {
                        tv_obtained_rank_projected.text = rankGap.toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                    } else if (rankGap != 0) {
                        tv_obtained_rank_projected.text = (rankGap * -1).toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                    }
                }
            }
        } catch (e: Exception) {
            tv_obtained_rank_projected.visibility = View.GONE
            e.printStackTrace()
        }

    }

    /**
     * All three solution handlers open the given attempt's solutionUrl in CMSWebviewActivity. They
     * differ only in which button is wired to them.
     */
    fun onViewLatestSolutionClick(studentTestStats: StudentTestStats, view: View) {
        openSolutionUrl(studentTestStats.solutionUrl)
    }

    fun onViewSolutionClick(studentTestStats: StudentTestStats, view: View) {
        openSolutionUrl(studentTestStats.solutionUrl)
    }

    fun onViewAnswerSheetClick(studentTestStats: StudentTestStats, view: View) {
        openSolutionUrl(studentTestStats.solutionUrl)
    }

    /**
     * Sends the courseId and contentId captured in onCreate along with the subjective flag;
     * PARAM_TYPE is always TYPE_SUBJECTIVE.
     */
    fun onViewLeaderBoardClick(view: View) {
        startActivity(Intent(this, LeaderBoardActivity::class.java)
                .putExtra("PARAM_TYPE", "TYPE_SUBJECTIVE")
                .putExtra("IS_SUBJECTIVE_TEST", subjectiveTest)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_CONTENT_ID", contentId)
        )
    }

    fun openSolutionUrl(solutionUrl: String) {
        startActivity(Intent(this, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", solutionUrl))
    }

    /**
     * Analytics are logged only for students. The native flag read in initViews picks the target.
     * If it is set, the instructions screen gets the test id and access token with request code
     * 511. Otherwise the web view opens the test URL with request code 512.
     */
    fun onStartTestClick(view: View) {
        if (presenter.isStudent()) AnalyticsUtils.logEvent(this, "Test attempted OB")
        if (BooleanUtils.isTrue(isTestNative)) {
            startActivityForResult(Intent(this, InstructionsActivity::class.java).putExtra("PARAM_TEST_ID", batchTestId).putExtra("PARAM_CMS_ACT", cmsAct), 511)
        } else {
            startActivityForResult(Intent(this, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", cmsUrl), 512)
        }
    }

    /**
     * Only the two attempt request codes close this screen. resultCode is not checked, so any
     * return from an attempt finishes with RESULT_OK. Any other request code sets RESULT_CANCELED
     * and leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        // 511 and 512 are the request codes used when starting a test attempt
        if (requestCode != 511 && requestCode != 512) {
            setResult(Activity.RESULT_CANCELED)
            return
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Fills the objective first-attempt card. A null scoredMarks shows as absent, with max marks
     * hidden and the grade set to "-". Otherwise marks print with two decimals: 42.5 out of 60
     * gives "42.50" and " /60.00". The grade is upper-cased in the default locale. A null grade,
     * time taken or average time leaves the layout's text unchanged.
     */
    private fun showFirstAttempt(attempt: StudentTestStats?) {
        if (attempt == null) return

        ll_oc_firstAttempt.visibility = View.VISIBLE
        if (attempt.scoredMarks == null) {
            tv_scored_marks.text = getString(R.string.absent)
            tv_max_marks.visibility = View.GONE
            tv_obtained_grade.text = "-"
        } else {
            tv_scored_marks.text = String.format(Locale.getDefault(), "%.2f", attempt.scoredMarks)
            tv_max_marks.text = String.format(Locale.getDefault(), " /%.2f", attempt.maxMarks)
            if (attempt.studentObtainedGrade != null) {
                tv_obtained_grade.text = attempt.studentObtainedGrade.uppercase(Locale.getDefault())
            }
        }

        if (attempt.avgMarks != null) {
            tv_average_marks.text = String.format(Locale.getDefault(), "%.2f", attempt.avgMarks)
            tv_average_max_marks.text = String.format(Locale.getDefault(), " /%.2f", attempt.maxMarks)
        } else {
            tv_average_marks.text = "-"
            tv_average_max_marks.visibility = View.GONE
        }
        if (attempt.studentTimeTaken != null) {
            tv_time_taken.text = attempt.studentTimeTaken
        }

        if (attempt.avgTimeTaken != null) {
            tv_avg_time_taken.text = attempt.avgTimeTaken
        }
        // TextUtils.isEmpty is true for both null and empty, so either hides the button. The click
        // listener below is attached in both cases.
        if (TextUtils.isEmpty(attempt.solutionUrl)) {
            btn_view_sol.visibility = View.GONE
        } else {
            btn_view_sol.visibility = View.VISIBLE
        }
        btn_view_sol.setOnClickListener {
            onViewSolutionClick(attempt, it)
        }
        // The sections card shows only for a non-empty list, and this activity is passed to the
        // adapter as its listener.
        if (attempt.sectionsList != null && attempt.sectionsList!!.size > 0) {
            cv_sections.visibility = View.VISIBLE
            val adapter = TestSectionsAdapter(this, attempt.sectionsList!!, false, true, this)
            rv_sections.adapter = adapter
        } else {
            cv_sections.visibility = View.GONE
        }
        // A rank of 0 counts as unranked: the rank row hides and its value becomes "-".
        if (attempt.rank != 0) {
            ll_your_rank_first.visibility = View.VISIBLE
            tv_obtained_rank.text = attempt.rank.toString()
        } else {
            ll_your_rank_first.visibility = View.GONE
            tv_obtained_rank.text = "-"
        }
    }

    /**
     * Follows the same marks, grade, solution and rank rules as showFirstAttempt for the latest
     * card, without averages or sections. Its rank label text is later replaced by the
     * projected-rank block in showTestStats when both attempts exist.
     */
    private fun showLatestAttempt(attempt: StudentTestStats?) {

        if (attempt == null) return

        ll_oc_latestAttempt.visibility = View.VISIBLE
        if (attempt.scoredMarks == null) {
            tv_scored_marks_latest.text = getString(R.string.absent)
            tv_max_marks_latest.visibility = View.GONE
            tv_obtained_grade_latest.text = "-"
        } else {
            tv_scored_marks_latest.text = String.format(Locale.getDefault(), "%.2f", attempt.scoredMarks)
            tv_max_marks_latest.text = String.format(Locale.getDefault(), " /%.2f", attempt.maxMarks)
            if (attempt.studentObtainedGrade != null) {
                tv_obtained_grade_latest.text = attempt.studentObtainedGrade.uppercase(Locale.getDefault())
            }
        }


        if (attempt.studentTimeTaken != null) {
            tv_time_taken_latest.text = attempt.studentTimeTaken
        }
        if (TextUtils.isEmpty(attempt.solutionUrl)) {
            btn_view_sol_latest.visibility = View.GONE
        } else {
            btn_view_sol_latest.visibility = View.VISIBLE
        }
        btn_view_sol_latest.setOnClickListener {
            onViewLatestSolutionClick(attempt, it)

        }
        if (attempt.rank != 0) {
            ll_last_attempt_tv_rank_label_latest.visibility = View.VISIBLE
            tv_obtained_rank_latest.text = attempt.rank.toString()
        } else {
            ll_last_attempt_tv_rank_label_latest.visibility = View.GONE
            tv_obtained_rank_latest.text = "-"
        }
    }

    /**
     * Shows exactly one of the pre- and post-evaluation panels, based on isEvaluated. After
     * evaluation it fills score, grade and highest score in the same two-decimal format; the
     * highest score's maximum has no leading space. It also wires the answer sheet and leaderboard
     * buttons, and a rank of 0 hides the rank group.
     */
    private fun showSubjectiveAttempt(attempt: StudentTestStats?) {
        if (attempt == null) return

        ll_subjective_test_pre_eval.visibility = BooleanUtils.toVisibility(!attempt.isEvaluated)
        ll_subjective_test_post_eval.visibility = BooleanUtils.toVisibility(attempt.isEvaluated)

        if (attempt.isEvaluated) {
            if (attempt.scoredMarks == null) {
                tvScoreValue.text = getString(R.string.absent)
                tvScoreMaxValue.visibility = View.GONE
                tvYourGradeValue.text = "-"
            } else {
                tvScoreValue.text = String.format(Locale.getDefault(), "%.2f", attempt.scoredMarks)
                tvScoreMaxValue.text = String.format(Locale.getDefault(), " /%.2f", attempt.maxMarks)
                if (attempt.studentObtainedGrade != null) {
                    tvYourGradeValue.text = attempt.studentObtainedGrade.uppercase(Locale.getDefault())
                }
            }

            if (attempt.maxScoredMarks == null) {
                tvHighestScoreMaxValue.visibility = View.GONE
                tvHighestScoreValue.text = "-"
            } else {
                tvHighestScoreValue.text = String.format(Locale.getDefault(), "%.2f", attempt.maxScoredMarks)
                tvHighestScoreMaxValue.text = String.format(Locale.getDefault(), "/%.2f", attempt.maxMarks)
            }

            rankViewsGroup.visibility = BooleanUtils.toVisibility(attempt.rank != 0)
            btnViewAnswerSheet.setOnClickListener { onViewAnswerSheetClick(attempt, it) }
            btnViewLeaderBoard.setOnClickListener { onViewLeaderBoardClick(it) }

        } else {

            // Before evaluation, the emblem from the intent supplies the icon, header, subheading
            // and footer. The icon loads only for a valid URL. Each missing text falls back to a
            // default string, and the footer's default is filled with the attempt's submission
            // time.
            val emblem = intent.getParcelableExtra<Label>("PARAM_EMBLEM")
            if (emblem != null && URLUtil.isValidUrl(emblem.iconUrl)) {
                ImageUtils.loadImage(ivPreEvalIcon, emblem.iconUrl)
            }
            tvPreEvalHeader.text = emblem?.header ?: getString(R.string.answers_submitted)
            tvPreEvalSubHeading.text = emblem?.subHeader
                    ?: getString(R.string.your_answers_for_this_test_have_been_submitted_successfully)
            tvSubmitTime.text = emblem?.subText ?: getString(R.string.submitted_on_date, attempt.submissionTime)
        }
    }

    /**
     * Injection fills the lateinit presenter, and onAttach then hands it this view for its
     * callbacks.
     */
    private fun attachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(intent.getStringExtra("PARAM_TEST_NAME"))
    }

    /**
     * Reads the launch values that onStartTestClick needs and wires the attempt button. It runs
     * after attachPresenter and before the fetch in onCreate.
     */
    private fun initViews() {
        setupToolbar()
        isTestNative = intent.getIntExtra("PARAM_IS_TEST_NATIVE", -1)
        cmsAct = intent.getStringExtra("PARAM_CMS_ACT")
        cmsUrl = intent.getStringExtra("PARAM_CMS_URL")
        bt_oc_attempt.setOnClickListener {
            onStartTestClick(it)
        }
    }

}
