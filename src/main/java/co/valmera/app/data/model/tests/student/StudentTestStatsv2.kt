package co.valmera.app.data.model.tests.student

import java.util.ArrayList

/** A student's report for one test: the result label and the first and latest attempts. */
class StudentTestStatsv2 {
    val resultLabel: String? = null
    val firstAttempt: StudentTestStats? = null
    val lastAttempt: StudentTestStats? = null
}

class StudentTestStatsModel {
    var data: StudentTestStatsv2? = null
}

/** One attempt: marks, grade, times, rank and sections, compared with the class. */
class StudentTestStats {
    val isEvaluated: Boolean = false
    val rank: Int = 0
    val solutionUrl: String = ""
    val scoredMarks: Float? = null
    val maxMarks: Float = 0f
    val studentObtainedGrade: String? = null
    val avgMarks: Float? = null
    val studentTimeTaken: String? = null
    val avgTimeTaken: String? = null
    val sectionsList: ArrayList<Section>? = null
    val maxScoredMarks: Float? = null
    val submissionTime: String? = null

    class Section {
        val name: String? = null
        val scoredMarks: Float? = null
        val maxMarks: Float = 0f
    }
}
