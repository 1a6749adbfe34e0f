/*
 * The profile tab. onCreateView wires the picture, add-parent and language buttons to the current
 * user from the activity-scoped HomeScreensViewModel. Each onResume fetches the user's parents
 * again and rebuilds one edit button per parent. The subscriptions are cleared when the view is
 * destroyed. text() uses a name or premium flag set by updateName or setPremium when present,
 * falling back to the view model; both setters call show() afterwards.
 */
package co.valmera.app.ui.common.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import app.locale.picker.LocalePickerActivity
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.app.ui.student.homescreens.HomeScreensViewModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.subscribe
import co.valmera.yasir.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The profile tab: the user's name, and whether the account is premium; from here the user views
 * the profile picture, adds a parent or edits one of theirs, and chooses the app's language.
 */
class ProfileFragment : EmptyFragment() {

    interface Listener

    /**
     * Null until updateName sets it; while null, the view model's user name is used.
     */
    private var name: String? = null
    private var premium: Boolean? = null
    private val disposables = CompositeDisposable()
    /**
     * Scoped to the activity, so this fragment shares the host's HomeScreensViewModel instance; a
     * provider is built on each access.
     */
    private val viewModel get() = ViewModelProvider(requireActivity(), vmFactory).get(HomeScreensViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        val user = viewModel.getCurrentUser()
        view.findViewById<View>(R.id.profilePicture).setOnClickListener {
            startActivity(ProfilePictureViewingActivity.newIntent(requireContext(), user.imageUrl, user.name))
        }
        view.findViewById<View>(R.id.addParent).setOnClickListener {
            // Opens the parent form with -1 and no name or mobile, where the edit path below
            // passes an existing parent's values.
            startActivity(AddEditParentActivity.newIntent(requireContext(), user.id, -1, null, null))
        }
        view.findViewById<View>(R.id.language).setOnClickListener { startActivity(LocalePickerActivity.newIntent(requireContext())) }
        return view
    }

    /** The student's parents, each opening the parent form in edit mode; fetched again on return from it. */
    override fun onResume() {
        super.onResume()
        val user = viewModel.getCurrentUser()
        // Running on every resume means that returning from the parent form shows added or edited
        // parents.
        disposables.subscribe(viewModel.getDataManager().getParents(user.id), { response ->
            val list = view?.findViewById<LinearLayout>(R.id.parents) ?: return@subscribe
            // Clearing first keeps repeated resumes from stacking duplicate buttons.
            list.removeAllViews()
            response.data.orEmpty().forEach { parent ->
                list.addView(Button(requireContext()).apply {
                    text = parent.name
                    setOnClickListener { startActivity(AddEditParentActivity.newIntent(requireContext(), user.id, parent.id, parent.name, parent.mobile)) }
                })
            }
        }, { showToast(RetrofitException.from(it).errorMessage) })
    }

    override fun onDestroyView() {
        // Clearing rather than disposing drops pending parent requests and still lets the next
        // onResume subscribe again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun text(): CharSequence {
        val shownName = name ?: viewModel.getCurrentUser().name.orEmpty()
        // Premium wraps the name in home_premium; otherwise only the name is shown, or an empty
        // string when neither source has one.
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
        fun newInstance(userId: Int, from: String): ProfileFragment = ProfileFragment()
    }
}
