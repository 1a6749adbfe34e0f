package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.videostore.overview.CourseCouponsModel

/**
 * The bundle recommended with a course: the other courses of the bundle, course id to name; or
 * the server's errors.
 */
class BaseBundleModel(val data: Map<String, String>?, val errors: List<CourseCouponsModel.Error>?)
