package co.valmera.app.ui.common.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.locale.picker.LocalePickerActivity
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.app.ui.student.homescreens.HomeScreensViewModel
import co.valmera.yasir.R

/**
 * The profile tab: the user's name, and whether the account is premium; from here the user views
 * the profile picture, adds a parent and chooses the app's language.
 */
class ProfileFragment : EmptyFragment() {

    interface Listener

    private var name: String? = null
    private var premium: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        val user = ViewModelProvider(requireActivity(), vmFactory).get(HomeScreensViewModel::class.java).getCurrentUser()
        view.findViewById<View>(R.id.profilePicture).setOnClickListener {
            startActivity(ProfilePictureViewingActivity.newIntent(requireContext(), user.imageUrl, user.name))
        }
        view.findViewById<View>(R.id.addParent).setOnClickListener {
            startActivity(AddEditParentActivity.newIntent(requireContext(), user.id, -1, null, null))
        }
        view.findViewById<View>(R.id.language).setOnClickListener { startActivity(LocalePickerActivity.newIntent(requireContext())) }
        return view
    }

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
