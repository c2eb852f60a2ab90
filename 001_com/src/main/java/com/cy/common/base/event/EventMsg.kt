/*
 * Builds JSON from the pairs in order; a later duplicate key wins and a null value leaves its key
 * out.
 */
package com.cy.common.base.event

import org.json.JSONObject

/** A tech event's details, written as JSON. */
class EventMsg(private vararg val pairs: Pair<String, Any?>) {
    override fun toString(): String = JSONObject().apply { pairs.forEach { put(it.first, it.second) } }.toString()
}
