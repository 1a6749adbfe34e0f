package co.valmera.app.ui.common.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager pages in the order they are added, each named by its screen.
 */
class FragmentsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragments = ArrayList<Fragment>()
    private val screens = ArrayList<String?>()

    fun addFragment(fragment: Fragment, screen: String?) {
        fragments.add(fragment)
        screens.add(screen)
    }

    /** The page of a screen; -1 when there is none. */
    fun getPosition(screen: String?): Int = screens.indexOf(screen)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    companion object {
        /** The fragment a FragmentPagerAdapter already placed at this position of this pager. */
        fun findFragment(fragmentManager: FragmentManager, viewPagerId: Int, position: Int): Fragment? =
            fragmentManager.findFragmentByTag("android:switcher:$viewPagerId:$position")
    }
}
