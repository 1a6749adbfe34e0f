/*
 * Typed Activity getters for the online batch detail views, each a fresh findViewById by id on
 * every read.
 */
package kotlinx.android.synthetic.main.activity_online_batch_detail

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import co.valmera.yasir.R
import com.google.android.material.tabs.TabLayout

/**
 * Other layout packages declare a toolbar getter too, so importing two of them with wildcards
 * makes the name ambiguous.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
val Activity.iv_info: ImageView get() = findViewById(R.id.iv_info)
val Activity.iv_share: ImageView get() = findViewById(R.id.iv_share)
val Activity.swipe_refresh_layout: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh_layout)
