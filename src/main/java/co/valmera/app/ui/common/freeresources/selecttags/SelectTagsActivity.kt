/*
 * Shows each passed item as a checkbox whose state is written straight into that item, so items
 * always holds the user's picks. The add row shows only when PARAM_SHOW_ADD_OPTION is true. It
 * appends a new, selected item with id 0 to the same list. Done returns the whole list, picked or
 * not, and finishes.
 */
package co.valmera.app.ui.common.freeresources.selecttags

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R

/**
 * Picks items from param_selectable_list; with PARAM_SHOW_ADD_OPTION a new one can be added.
 * Done returns every item with its selection under PARAM_ITEMS.
 */
class SelectTagsActivity : BaseActivity() {

    /**
     * The checkbox rows and the result share this list, and each row edits its own item.
     */
    private lateinit var items: ArrayList<NameId>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_tags)
        // A missing list starts empty, so the screen can still be used for adding.
        items = intent.getParcelableArrayListExtra("param_selectable_list") ?: arrayListOf()
        val list = findViewById<LinearLayout>(R.id.itemList)
        items.forEach { addRow(list, it) }
        val newName = findViewById<EditText>(R.id.et_new_item)
        findViewById<View>(R.id.ll_add).visibility = if (intent.getBooleanExtra("PARAM_SHOW_ADD_OPTION", false)) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_add).setOnClickListener {
            // Blank input adds nothing.
            if (newName.text.isBlank()) return@setOnClickListener
            // New items get id 0 and start selected.
            val item = NameId(0, newName.text.toString()).apply { setIsSelected(true) }
            items.add(item)
            addRow(list, item)
            // Clears the field for the next entry.
            newName.text = null
        }
        findViewById<View>(R.id.btn_done).setOnClickListener {
            // Returns every item with its isSelected flag, so the caller must filter for the
            // selected ones.
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("PARAM_ITEMS", items))
            finish()
        }
    }

    private fun addRow(list: LinearLayout, item: NameId) = list.addView(CheckBox(this).apply {
        text = item.name
        isChecked = item.isSelected
        setOnCheckedChangeListener { _, checked -> item.setIsSelected(checked) }
    })
}
