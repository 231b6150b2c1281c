/*
 * Creates an ApiClient on the first read of instance; assigning null makes the next read build a
 * new one.
 */
package app.network

abstract class ServiceFactory {

    companion object {
        var instance: ServiceFactory? = null
            get() {
                if (field == null) {
                    field = ApiClient()
                }
                return field
            }
    }
}
