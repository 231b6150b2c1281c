/*
 * Resolves one API host to a fixed address list and hands every other name to the system resolver.
 */
package app.network

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class CustomDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        // Exact, case-sensitive match; any other spelling of the host goes to the system resolver.
        if (hostname == "www.api-host.example") {
            // The API host always resolves to a fixed address
            val addresses = InetAddress.getAllByName("203.0.113.10")
            return addresses.asList()
        } else {
            return Dns.SYSTEM.lookup(hostname)
        }
    }

    /**
     * Resolves through InetAddress and turns a NullPointerException into UnknownHostException,
     * keeping the original as its cause, since UnknownHostException is the failure the Dns
     * contract declares.
     */
    class SystemDns : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            try {
                return InetAddress.getAllByName(hostname).asList()
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                    .apply { initCause(e) }
            }
        }
    }
}
