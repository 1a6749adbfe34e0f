// The views of activity_sms_recharge, under the names the synthetic-view import gives them.
package kotlinx.android.synthetic.main.activity_sms_recharge

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.yasir.R

/**
 * Every getter is a fresh findViewById on each read, so nothing is cached; the non-null types make
 * a read fail when the current layout lacks the id.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_sms_left_text: TextView get() = findViewById(R.id.tv_sms_left_text)
val Activity.tv_sms_left: TextView get() = findViewById(R.id.tv_sms_left)
val Activity.tv_min_sms: TextView get() = findViewById(R.id.tv_min_sms)
/**
 * The _2x and _5x getters are separate ids, each looked up on its own.
 */
val Activity.tv_min_sms_2x: TextView get() = findViewById(R.id.tv_min_sms_2x)
val Activity.tv_min_sms_5x: TextView get() = findViewById(R.id.tv_min_sms_5x)
val Activity.tv_clear: TextView get() = findViewById(R.id.tv_clear)
val Activity.tv_sms_units: TextView get() = findViewById(R.id.tv_sms_units)
val Activity.tv_note: TextView get() = findViewById(R.id.tv_note)
val Activity.tv_total_sms: TextView get() = findViewById(R.id.tv_total_sms)
val Activity.tv_price: TextView get() = findViewById(R.id.tv_price)
val Activity.tv_subtotal_sms: TextView get() = findViewById(R.id.tv_subtotal_sms)
val Activity.tv_gst_sms: TextView get() = findViewById(R.id.tv_gst_sms)
/**
 * totalText and gstText break the tv_ naming but resolve the same way, by the R.id of the
 * identical name.
 */
val Activity.totalText: TextView get() = findViewById(R.id.totalText)
val Activity.gstText: TextView get() = findViewById(R.id.gstText)
/**
 * llGst is typed as a plain View, so only visibility, layout and clicks work without a cast.
 */
val Activity.llGst: View get() = findViewById(R.id.llGst)
val Activity.btn_pay: Button get() = findViewById(R.id.btn_pay)
