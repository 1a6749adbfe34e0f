package co.valmera.app.ui.common.recommendcourse

import co.valmera.app.ui.base.BaseActivity

/** Smallest compiling version for the content screen; the bundle-recommendation issue owns this screen. */
class RecommendBundleCourseActivity : BaseActivity()
