/*
 * Defers choosing a concrete SocketAdapter until the factory accepts a socket, then passes ALPN
 * protocol calls to the delegate that the factory creates. The delegate is created lazily under
 * this object's lock and then reused for every later socket. matchesSocket asks the factory
 * directly and never creates a delegate.
 */
package app.tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter

/**
 * A delegating wrapper for a [SocketAdapter].
 */
class DelegatingSocketAdapter(val factory: SocketAdapterFactory) : SocketAdapter {

    /**
     * Stays null until the first socket the factory matches, and after that it never changes.
     */
    var delegate: SocketAdapter? = null

    override fun matchesSocket(socket: SSLSocket): Boolean {
        return factory.matchesSocket(socket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The lock makes the check and the creation one atomic step, so concurrent handshakes
        // create a single delegate. The delegate call itself runs outside the lock. If no delegate
        // exists and the socket does not match, the result is null.
        val delegate = synchronized(this) {
            if (this.delegate == null && factory.matchesSocket(sslSocket)) {
                this.delegate = factory.createDelegate(sslSocket)
            }
            this.delegate
        }
        return delegate?.getSelectedProtocol(sslSocket)
    }

    override fun isSupported(): Boolean {
        return true
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // This uses the same lazy creation as getSelectedProtocol. Without a delegate, no TLS
        // extensions are configured.
        val delegate = synchronized(this) {
            if (this.delegate == null && factory.matchesSocket(sslSocket)) {
                this.delegate = factory.createDelegate(sslSocket)
            }
            this.delegate
        }
        delegate?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createDelegate(sslSocket: SSLSocket): SocketAdapter
    }
}
