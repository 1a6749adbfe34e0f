/*
 * Hand-written binding for activity_student_home. inflate inflates it with no parent, so the
 * caller must attach root. The pager, bottom navigation, tabs and extended floating button are
 * each looked up once when the binding is built.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.yasir.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout

/**
 * The views of activity_student_home.
 */
class ActivityStudentHomeBinding private constructor(val root: View) {
    /**
     * Holds a ViewPager from androidx.viewpager, so code that drives the home pages must use its
     * adapter API, not that of ViewPager2.
     */
    val viewPagerHome: ViewPager = root.findViewById(R.id.viewPagerHome)
    val bottomView: BottomNavigationView = root.findViewById(R.id.bottomView)
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val fab: ExtendedFloatingActionButton = root.findViewById(R.id.fab)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityStudentHomeBinding =
            ActivityStudentHomeBinding(inflater.inflate(R.layout.activity_student_home, null, false))
    }
}
