package co.valmera.app.ui.student.home

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem

import j.c.a.a.a.q.k.f_2
import j.c.a.a.a.q.l.d_2

/**
 * Fallback icon target: the item is looked up by id on delivery, and a missing item is skipped.
 */
internal class MenuIconTarget(private val activity: StudentHomeActivity,private val menuItemId:Int) :
    f_2<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: d_2<in Bitmap>?
    ) {
        val menuItem: MenuItem? =
            this.activity.binding.bottomView.menu?.findItem(menuItemId)
        menuItem?.let { item ->
            item.icon = BitmapDrawable(
                this.activity.resources, resource
            )
        }
    }

}
