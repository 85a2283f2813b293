/*
 * Key or content-type function that ignores its argument and always returns null.
 */
package com.ixvatra.ns.ui.features.pedidos

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
