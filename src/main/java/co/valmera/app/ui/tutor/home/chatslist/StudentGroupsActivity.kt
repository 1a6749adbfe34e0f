/*
 * Shows a chats list fragment under a toolbar with an up arrow. onCreate inflates the layout, sets
 * up the toolbar and then adds the fragment, and the activity answers the fragment's listener
 * calls with search off and no selected chat.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R

class StudentGroupsActivity : BaseActivity(), ChatsListFragment.ChatsListFragmentListener {

    fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.title_student_groups)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_student_groups)
        // Must follow setContentView, since the toolbar is looked up in the inflated layout.
        setupToolbar()

        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, ChatsListFragment.newInstance(true, 2))
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun isSearchEnabled(): Boolean = false
    override fun getSelectedChat(): BaseViewModel? = null
}
