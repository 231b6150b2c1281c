package host.backend

import stubs.StubBackend

/** The one backend stand-in of this process, shared by the runner and the tests. */
object Backend {
    val stub: StubBackend by lazy { StubBackend.start() }
}
