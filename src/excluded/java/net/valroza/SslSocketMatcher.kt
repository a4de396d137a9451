/*
 * Matches an SSLSocket whose class lives under the given package prefix and builds its adapter
 * from that socket's class.
 */
package net.valroza

import javax.net.ssl.SSLSocket

/**
 * 按类名前缀（包名）匹配 SSLSocket 实现类
 */
class SslSocketMatcher(val prefix: String) : DeferredSocketAdapter.SocketAdapterFactory {
    /**
     * The added dot means prefix "a.b" matches "a.b.X" but not "a.bc.X".
     */
    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        sslSocket.javaClass.name.startsWith("$prefix.")

    override fun createAdapter(sslSocket: SSLSocket): SocketAdapter =
        Platform.Companion.build(Platform.companion, sslSocket.javaClass)
}
