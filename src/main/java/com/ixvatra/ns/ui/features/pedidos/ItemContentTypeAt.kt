/*
 * Turns a per-item content-type function into an index-based one; an index outside items makes the
 * list lookup throw.
 */
package com.ixvatra.ns.ui.features.pedidos

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
