/*
 * Lets the user create or edit a folder, with the mode set by an integer folder type in the
 * launching intent: types 1-3 create a folder and types 4-6 edit one. onCreate copies the intent
 * extras into the view model, then setupViews and observeViewModel wire up the screen. The menu
 * action stores the typed name in the view model and calls the create or edit method for the
 * current type. Tags are picked in SelectTagsActivity, and the chosen list comes back through
 * selectTagsLauncher into viewModel.tags. Any success on the four save streams finishes the
 * activity with RESULT_OK.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.yasir.R
import co.valmera.app.databinding.ActivityNewFolderBinding
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.AnalyticsUtils
import co.valmera.app.utils.DateFormatUtils

class NewFolderActivity : BaseActivity() {

    lateinit var viewModel: NewFolderViewModel
    lateinit var binding: ActivityNewFolderBinding

    /**
     * The launcher is registered as a property initializer because registerForActivityResult must
     * be called before the activity reaches STARTED. A cancelled pick leaves viewModel.tags
     * unchanged. An OK result with no "PARAM_ITEMS" extra replaces the tags with an empty list.
     */
    private val selectTagsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.tags =
                result.data?.getParcelableArrayListExtra("PARAM_ITEMS") ?: arrayListOf()
            binding.tvCategories.text = viewModel.getTagsText()
        }
    }

    override fun getScreenState(): BaseViewModel {
        return viewModel.screenState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewFolderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, vmFactory)[NewFolderViewModel::class.java]
        injectDependencies()

        // PARAM_TYPE is the only required extra. Without it the screen closes before any views or
        // observers are set up.
        if (!intent.hasExtra("PARAM_TYPE")) {
            showMessage(R.string.error_loading)
            finish()
            return
        }

        viewModel.folderType = intent.getIntExtra("PARAM_TYPE", -1)

        // The edit fields are read only when all three extras are present. If any one is missing,
        // folderId, folderName and initialTags keep the view model's values.
        if (intent.hasExtra("PARAM_NAME") && intent.hasExtra("PARAM_TAGS") && intent.hasExtra("PARAM_ID")) {
            viewModel.folderId = intent.getIntExtra("PARAM_ID", -1)
            viewModel.folderName = intent.getStringExtra("PARAM_NAME")
            viewModel.initialTags = intent.getParcelableArrayListExtra("PARAM_TAGS") ?: arrayListOf()
        }

        // A value of -1 marks an extra that was not passed. finishVideoFolder uses a
        // parentFolderId of -1 to tell a top-level folder from a subfolder.
        viewModel.parentFolderId = intent.getIntExtra("PARAM_PARENT_FOLDER", -1)
        viewModel.batchResource = intent.getStringExtra("PARAM_BATCH_RESOURCE")
        viewModel.batchResourceId = intent.getIntExtra("PARAM_BATCH_RESOURCE_ID", -1)
        setupViews()
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val option1 = menu?.findItem(R.id.option_1)

        // Folder types 4-6 edit an existing folder
        if (viewModel.folderType == 4 || viewModel.folderType == 5
            || viewModel.folderType == 6
        ) {
            option1?.setTitle(R.string.save)
        } else {
            // Any type outside 4-6 falls here, including -1, so the action reads "Add".
            option1?.setTitle(R.string.add)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        if (item.itemId == R.id.option_1) {
            // Only a zero-length name is rejected, so a name made only of spaces is accepted as it
            // stands.
            if (binding.etFolderName.text.isEmpty()) {
                showMessage(getString(R.string.enter_folder_name))
                return true
            }

            viewModel.folderName = binding.etFolderName.text.toString()

            // An unknown type matches no branch, so the tap is consumed and nothing is saved.
            when (viewModel.folderType) {
                1 -> viewModel.createBatchFolder()
                2 -> viewModel.createVideoFolder()
                3 -> viewModel.createBatchSubfolder()

                4 -> {
                    // The flag passed to the edit methods is whether a tag list has been loaded at
                    // all, not how many tags are selected.
                    if (viewModel.tags.size > 0) {
                        viewModel.editBatchFolder(true)
                    } else {
                        viewModel.editBatchFolder(false)
                    }
                }

                5 -> {
                    if (viewModel.tags.size > 0) {
                        viewModel.editVideoFolder(true)
                    } else {
                        viewModel.editVideoFolder(false)
                    }
                }

                6 -> {
                    if (viewModel.tags.size > 0) {
                        viewModel.editBatchSubfolder(true)
                    } else {
                        viewModel.editBatchSubfolder(false)
                    }
                }
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun injectDependencies() {
        appComponent().inject(this)
    }

    fun setupViews() {
        setupToolbar()
        if (viewModel.folderName != null) {
            binding.etFolderName.setText(viewModel.folderName)
        }
        // The folder's current tags are marked selected so they show as chosen, both in the
        // summary text and once they are matched against the loaded list in setSelectedTags.
        for (item in viewModel.initialTags) {
            item.setIsSelected(true)
        }
        binding.tvCategories.text = DateFormatUtils.getNamesText(viewModel.initialTags)
        binding.btnCategories.setOnClickListener {
            // With no tag list loaded yet, the button hands control to viewModel.saveWithoutTags
            // instead of opening the selector. Once tags are loaded, it opens the selector with
            // that list.
            if (viewModel.tags.size > 0) {
                openTagsSelector()
            } else {
                viewModel.saveWithoutTags()
            }
        }
    }

    fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar

        // Folder types 1-3 create a new folder
        if (viewModel.folderType == 1 || viewModel.folderType == 3
            || viewModel.folderType == 2
        ) {
            actionBar?.title = getString(R.string.new_folder)
        } else {
            actionBar?.title = getString(R.string.edit_folder)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Runs when tagsLoadState succeeds, then opens the selector with the loaded list. For edit
     * types, each loaded tag whose id matches an initial tag is marked selected. For example,
     * loaded ids [1, 2, 3] with initial ids [2] select only tag 2, and the other tags keep
     * whatever flag they arrived with. Matching compares every loaded tag with every initial tag,
     * stopping at the first hit.
     */
    fun setSelectedTags(tags: ArrayList<NameId>) {
        when (viewModel.folderType) {
            1, 2, 3 -> {
                viewModel.tags = tags
                openTagsSelector()
            }

            else -> {
                // Preselect the tags the folder already has
                for (item in tags) {
                    for (initialTag in viewModel.initialTags) {
                        if (initialTag.id == item.id) {
                            item.setIsSelected(true)
                            break
                        }
                    }
                }
                viewModel.tags = tags
                openTagsSelector()
            }
        }
    }

    override fun hideKeyboard() {
        // A window token is needed to hide the keyboard, so nothing happens when no view has
        // focus.
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun observeViewModel() {
        // Each save stream shows the loader while busy and finishes the screen on success. Errors
        // on this stream and on videoFolderState only clear the loader and keyboard, while the
        // subfolder, edit and tag streams also show the error message.
        viewModel.batchFolderState.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    hideKeyboard()
                    finishBatchVideoFolder()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    hideKeyboard()
                }
                else -> {}
            }
        }

        viewModel.videoFolderState.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    hideKeyboard()
                    finishVideoFolder()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    hideKeyboard()
                }
                else -> {}
            }
        }

        viewModel.batchSubfolderState.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    hideKeyboard()
                    finishBatchSubfolder()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    hideKeyboard()
                    showError(it.error?.localizedMessage)
                }
                else -> {}
            }
        }

        viewModel.folderEditState.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    hideKeyboard()
                    finishWithFolderResult()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    hideKeyboard()
                    showError(it.error?.localizedMessage)
                }
                else -> {}
            }
        }

        viewModel.tagsLoadState.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Missing data becomes an empty list, so the selector still opens with nothing
                    // to pick.
                    setSelectedTags(it.data ?: arrayListOf())
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    showError(it.error?.localizedMessage)
                }
                else -> {}
            }
        }
    }

    /**
     * The current viewModel.tags list is sent, with its selection flags, and the add option is
     * enabled. The edited list comes back through selectTagsLauncher.
     */
    fun openTagsSelector() {
        val intent = Intent(this, SelectTagsActivity::class.java)
            .putExtra("PARAM_SHOW_ADD_OPTION", true)
            .putParcelableArrayListExtra("param_selectable_list", viewModel.tags)
        selectTagsLauncher.launch(intent)
    }

    /**
     * Reached from batchSubfolderState. It logs the same event name as finishBatchVideoFolder.
     */
    fun finishBatchSubfolder() {
        AnalyticsUtils.logEvent("Batch videos subfolder added")
        AnalyticsUtils.trackEvent(this, "Batch videos subfolder added")
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun finishVideoFolder() {
        // A parentFolderId of -1 means no "PARAM_PARENT_FOLDER" extra was passed, so the folder
        // counts as top-level.
        if (viewModel.parentFolderId == -1) {
            AnalyticsUtils.logEvent("Study material Video folder added")
            AnalyticsUtils.trackEvent(this, "Study material Video folder added")
        } else {
            AnalyticsUtils.logEvent("Video subfolder added")
            AnalyticsUtils.trackEvent(this, "Video subfolder added")
        }

        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Reached from batchFolderState, the stream for type 1.
     */
    fun finishBatchVideoFolder() {
        AnalyticsUtils.logEvent("Batch videos subfolder added")
        AnalyticsUtils.trackEvent(this, "Batch videos subfolder added")
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Only the tags flagged as selected are returned. For example, three loaded tags with two
     * selected give a result of two. The name is the one stored by the menu action before the edit
     * call.
     */
    fun finishWithFolderResult() {
        val tags = ArrayList<NameId>()
        for (item in viewModel.tags) {
            if (item.isSelected) {
                tags.add(item)
            }
        }

        val result = Intent()
            .putExtra("PARAM_FOLDER_NAME", viewModel.folderName)
            .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", tags)

        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
