/*
 * Extension getters give any Activity typed access to the store test stats views, each named
 * exactly after its R.id. Every read is a new findViewById, so nothing is cached, and the non-null
 * types make a read fail on a layout lacking the id. The getters share no state and need no call
 * order beyond the layout being set.
 */
package kotlinx.android.synthetic.main.activity_store_test_stats

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.valmera.yasir.R

// The views of activity_store_test_stats.xml, by id.
val Activity.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
/**
 * Text-bearing widgets are typed TextView or Button; every ll, cv_ and group container is a plain
 * View, so only visibility and layout calls work on them without a cast.
 */
val Activity.tv_oc_test_name: TextView get() = findViewById(R.id.tv_oc_test_name)
val Activity.tv_label_result: TextView get() = findViewById(R.id.tv_label_result)
val Activity.llAttemptsLeft: View get() = findViewById(R.id.llAttemptsLeft)
val Activity.tvReattemptsLeft: TextView get() = findViewById(R.id.tvReattemptsLeft)
val Activity.bt_oc_attempt: Button get() = findViewById(R.id.bt_oc_attempt)
val Activity.ll_oc_firstAttempt: View get() = findViewById(R.id.ll_oc_firstAttempt)
val Activity.tv_scored_marks: TextView get() = findViewById(R.id.tv_scored_marks)
val Activity.tv_max_marks: TextView get() = findViewById(R.id.tv_max_marks)
val Activity.tv_obtained_grade: TextView get() = findViewById(R.id.tv_obtained_grade)
val Activity.tv_average_marks: TextView get() = findViewById(R.id.tv_average_marks)
val Activity.tv_average_max_marks: TextView get() = findViewById(R.id.tv_average_max_marks)
val Activity.tv_time_taken: TextView get() = findViewById(R.id.tv_time_taken)
val Activity.tv_avg_time_taken: TextView get() = findViewById(R.id.tv_avg_time_taken)
val Activity.btn_view_sol: Button get() = findViewById(R.id.btn_view_sol)
val Activity.cv_sections: View get() = findViewById(R.id.cv_sections)
/**
 * The only RecyclerView here, fully qualified in place like the toolbar rather than imported.
 */
val Activity.rv_sections: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_sections)
val Activity.ll_your_rank_first: View get() = findViewById(R.id.ll_your_rank_first)
val Activity.tv_obtained_rank: TextView get() = findViewById(R.id.tv_obtained_rank)
/**
 * Six _latest getters each have an unsuffixed twin above; the two rank-label getters below have
 * none.
 */
val Activity.ll_oc_latestAttempt: View get() = findViewById(R.id.ll_oc_latestAttempt)
val Activity.tv_scored_marks_latest: TextView get() = findViewById(R.id.tv_scored_marks_latest)
val Activity.tv_max_marks_latest: TextView get() = findViewById(R.id.tv_max_marks_latest)
val Activity.tv_obtained_grade_latest: TextView get() = findViewById(R.id.tv_obtained_grade_latest)
val Activity.tv_time_taken_latest: TextView get() = findViewById(R.id.tv_time_taken_latest)
val Activity.btn_view_sol_latest: Button get() = findViewById(R.id.btn_view_sol_latest)
val Activity.ll_last_attempt_tv_rank_label_latest: View get() = findViewById(R.id.ll_last_attempt_tv_rank_label_latest)
val Activity.last_attempt_tv_rank_label_latest: TextView get() = findViewById(R.id.last_attempt_tv_rank_label_latest)
val Activity.tv_obtained_rank_latest: TextView get() = findViewById(R.id.tv_obtained_rank_latest)
/**
 * The _projected getter has neither a plain nor a _latest twin.
 */
val Activity.tv_obtained_rank_projected: TextView get() = findViewById(R.id.tv_obtained_rank_projected)
/**
 * The pre- and post-evaluation containers are separate ids; nothing here links their visibility,
 * so a caller sets each one.
 */
val Activity.ll_subjective_test_pre_eval: View get() = findViewById(R.id.ll_subjective_test_pre_eval)
val Activity.ll_subjective_test_post_eval: View get() = findViewById(R.id.ll_subjective_test_post_eval)
/**
 * The score getters come in value and max-value pairs, each pair being two separate lookups.
 */
val Activity.tvScoreValue: TextView get() = findViewById(R.id.tvScoreValue)
val Activity.tvScoreMaxValue: TextView get() = findViewById(R.id.tvScoreMaxValue)
val Activity.tvYourGradeValue: TextView get() = findViewById(R.id.tvYourGradeValue)
val Activity.tvHighestScoreValue: TextView get() = findViewById(R.id.tvHighestScoreValue)
val Activity.tvHighestScoreMaxValue: TextView get() = findViewById(R.id.tvHighestScoreMaxValue)
val Activity.rankViewsGroup: View get() = findViewById(R.id.rankViewsGroup)
val Activity.btnViewAnswerSheet: Button get() = findViewById(R.id.btnViewAnswerSheet)
val Activity.btnViewLeaderBoard: Button get() = findViewById(R.id.btnViewLeaderBoard)
/**
 * These PreEval getters, like tvSubmitTime, search the whole activity window rather than only
 * inside ll_subjective_test_pre_eval.
 */
val Activity.ivPreEvalIcon: ImageView get() = findViewById(R.id.ivPreEvalIcon)
val Activity.tvPreEvalHeader: TextView get() = findViewById(R.id.tvPreEvalHeader)
val Activity.tvPreEvalSubHeading: TextView get() = findViewById(R.id.tvPreEvalSubHeading)
val Activity.tvSubmitTime: TextView get() = findViewById(R.id.tvSubmitTime)
