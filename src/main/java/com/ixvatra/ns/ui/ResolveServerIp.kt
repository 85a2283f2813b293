/*
 * Delegates to resolveAndSaveServerIp and suspends until that call returns.
 */
package com.ixvatra.ns.ui

import com.ixvatra.ns.util.ServerIpResolver

suspend fun resolveServerIp(resolver: ServerIpResolver) {
    resolver.resolveAndSaveServerIp()
}
