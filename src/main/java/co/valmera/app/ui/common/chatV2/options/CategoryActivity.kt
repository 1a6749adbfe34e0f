/*
 * Runs a category-picking flow in bottom sheets and passes messages between those sheets and an
 * injected presenter. On creation it injects dependencies and attaches itself as the presenter's
 * view. If the IS_FROM_STUDENT extra is true it shows a categories sheet at once; otherwise it
 * shows an options sheet and asks the presenter to load categories. Sheet callbacks go to the
 * presenter, and presenter results go back into the options sheet. Saving, or confirming the
 * success dialog, finishes the activity, and the presenter stays attached until onDestroy.
 */
package co.valmera.app.ui.common.chatV2.options

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.screens.chat.options.BasePresenter
import co.valmera.app.ui.screens.chat.options.CategoryView
import co.valmera.app.ui.screens.chat.options.OptionsBottomSheet
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.screens.helpers.dialogs.SuccessDialog
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.util.DeeplinkStore
import co.valmera.app.util.events.CallbackEvent
import co.valmera.app.ui.screens.common.AppState
import co.valmera.app.ui.screens.common.ToolbarOwner
import co.valmera.app.ui.screens.common.categories.CategoriesBottomSheet
import javax.inject.Inject

class CategoryActivity : BaseActivity(), OptionsBottomSheet.Listener, CategoryView, ToolbarOwner {

    @Inject
    lateinit var presenter: BasePresenter<CategoryView>

    /**
     * Holds a copy of the latest selection, cleared and refilled on each change so items
     * deselected in the sheet never linger here.
     */
    private var selectedCategories = HashSet<Category>()
    /**
     * Stays null on the IS_FROM_STUDENT path, so every call made through it below does nothing
     * there.
     */
    private var optionsSheet: OptionsBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_categories)
        // Injection has to run before attachView below, since the lateinit presenter is unset
        // until then.
        activityComponent().inject(this)

        presenter.attachView(this)

        if (intent.getBooleanExtra("IS_FROM_STUDENT", false)) {
            showCategoriesSheet()
        } else {
            optionsSheet = OptionsBottomSheet(this)
            optionsSheet?.show(supportFragmentManager, "OptionsBottomSheet")
            presenter.loadCategories()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onClosed() {
        finish()
    }

    override fun onBackClicked() {
        // Going back reloads the categories, and the result reaches the options sheet again
        // through onCategoriesLoaded.
        presenter.loadCategories()
    }

    override fun onCategoriesSaved() {
        finish()
        // The event is posted only when BooleanUtils.isTrue holds for AppState.get(); finish()
        // above does not stop this code from running.
        if(BooleanUtils.isTrue(AppState.get())) {
            (appContext() as ValmeraApplication).eventBus().post(CallbackEvent("CATEGORY_CALLBACK"))
        }
    }

    override fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?) {
        optionsSheet?.onCategoriesLoaded(response)
    }

    override fun onOptionsRefresh() {
        optionsSheet?.onOptionsRefresh()
    }

    override fun onSelectionChanged(selectedItems: HashSet<Category>) {
        selectedCategories.clear()
        selectedCategories.addAll(selectedItems)
        presenter.updateSelection(selectedCategories)
    }

    override fun onCategoriesAdded(selectedItems: HashSet<Category>) {
        presenter.addCategories(selectedItems)
    }

    /**
     * Selecting and adding both end in the same presenter call, so either callback adds the given
     * set.
     */
    override fun onCategoriesSelected(selectedItems: HashSet<Category>) {
        presenter.addCategories(selectedItems)
    }

    private fun showCategoriesSheet() {
        val categoriesSheet = CategoriesBottomSheet(DeeplinkStore.get(), vmFactory, this)
        categoriesSheet.setOpenedFromActivity(true)
        categoriesSheet.show(supportFragmentManager, "CategoriesBottomSheet")
    }

    override fun showSuccessDialog(message: String?, model: DeeplinkModel?) {
        optionsSheet?.dismiss()

        val title = getString(R.string.thankyou_with_comma) + presenter.currentCategory().name + "!"
        // A null or empty message falls back to the default string, which is what makes the
        // non-null assertion hold in the other branch.
        val msg = if(TextUtils.isEmpty(message)) getString(R.string.we_will_add_you_community_gp) else message!!

        SuccessDialog(this, 3, R.drawable.ic_publish_dialog, title,
            msg, getString(R.string.okay), object : SuccessDialog.Listener {
                override fun onPositiveClick(actionType: Int) {
                    finish()
                    // With no deeplink model, confirming opens SCREEN_CHATS; either way the
                    // current category's type goes with it.
                    if (model == null) {
                        val deeplinkModel = DeeplinkModel()
                        deeplinkModel.screen = "SCREEN_CHATS"
                        DeeplinkNavigator.openDeeplink(this@CategoryActivity, deeplinkModel, presenter.currentCategory().type)
                    } else {
                        DeeplinkNavigator.openDeeplink(this@CategoryActivity, model, presenter.currentCategory().type)
                    }
                }

                override fun onNegativeClick(actionType: Int) {}
            }, false).show()
    }

    override fun getToolbarConfig(): BaseViewModel? = null

    override fun refreshOptions() {
        optionsSheet?.refreshOptions()
    }
}
