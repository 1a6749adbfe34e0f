package co.valmera.app.ui.common.profile

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.app.ui.student.homescreens.HomeScreensViewModel
import co.valmera.yasir.R

/**
 * The profile tab: the user's name, and whether the account is premium.
 */
class ProfileFragment : EmptyFragment() {

    interface Listener

    private var name: String? = null
    private var premium: Boolean? = null

    override fun text(): CharSequence {
        val viewModel = ViewModelProvider(requireActivity(), vmFactory).get(HomeScreensViewModel::class.java)
        val shownName = name ?: viewModel.getCurrentUser().name.orEmpty()
        return if (premium ?: viewModel.isTutorPremium()) getString(R.string.home_premium, shownName) else shownName
    }

    fun setPremium(isPremium: Boolean) {
        premium = isPremium
        show()
    }

    fun updateName(name: String) {
        this.name = name
        show()
    }

    companion object {
        fun newInstance(userId: Int, from: String): ProfileFragment = ProfileFragment().apply {
            arguments = Bundle().apply { putInt("userId", userId); putString("from", from) }
        }
    }
}
