package co.valmera.app.ui.common.helpers.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The tabs of a batch or course screen, each a fragment under a title.
 */
class BatchPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    fun addFragment(fragment: Fragment?, title: String) {
        fragment ?: return
        fragments += fragment
        titles += title
    }

    /** The position of the tab with this title, or -1. */
    fun getPosition(title: String): Int = titles.indexOf(title)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    companion object {
        /** The fragment a pager already holds at a position (FragmentPagerAdapter's tag). */
        fun getFragment(fragmentManager: FragmentManager, viewPagerId: Int, position: Int): Fragment? =
            fragmentManager.findFragmentByTag("android:switcher:$viewPagerId:$position")
    }
}
