/*
 * One backend for every test in the process.
 */
package host.backend

import stubs.StubBackend

/** The one backend stand-in of this process, shared by the runner and the tests. */
object Backend {
    /**
     * Starts at first touch; the lock in lazy lets only one server start.
     */
    val stub: StubBackend by lazy { StubBackend.start() }

    // How often a page view of this page was logged
    fun pageViews(page: String) = stub.rows("/idea/hi/happenLog").count { it[0] == "get_involved_in" && it[1] == "[\"$page\"]" }
}
