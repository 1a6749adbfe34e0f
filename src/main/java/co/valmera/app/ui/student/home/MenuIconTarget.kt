/*
 * A Glide bitmap target that, once the image is ready, sets it as the icon of the bottom
 * navigation item with menuItemId and skips an item that is not found. StudentHomeActivity uses it
 * for the http retry when a tab icon fails to load.
 */
package co.valmera.app.ui.student.home

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class MenuIconTarget(private val activity: StudentHomeActivity,private val menuItemId:Int) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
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
