package co.valmera.app.ui.tutor.home

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R

/**
 * The tutor's home after login: greets the signed-in tutor.
 */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_home)
        findViewById<TextView>(R.id.tvWelcome).text = getString(R.string.welcome_name, appComponent().dataManager().currentUser.name)
    }
}
