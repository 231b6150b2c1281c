package app.network

class ClientHolder private constructor() {

    // Hook for the status of every response; nothing to do here
    fun checkStatus(status: Int) {}

    companion object {
        /**
         * Built on first use; the lock makes concurrent first callers share one instance.
         */
        val client by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ClientHolder()
        }
    }
}
