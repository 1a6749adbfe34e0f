package co.valmera.app.data.model.videostore.overview

/**
 * One error of a GraphQL answer; callers read the message as a property or as message().
 */
class GraphQLError {
    var message: String? = null

    fun message(): String? = message
}
