/*
 * Stores each position's NormalCfg, parsed from the schedule JSON, in a concurrent map, so reads
 * during an update see either the old or the new config of each position. getPosStrategy falls
 * back to the default entry, and update merges: positions absent from a new schedule keep their
 * previous config.
 */
package com.cy.common.base.strategy

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** One network layer of a request position: which network, its code id and its price in cents. */
class AdSourceCfg(val source: String, val codeId: String, val price: Int)

/**
 * A position's settings: the shared cache pool it fills (cachePoolDest), the price above which a
 * cached ad is served before a new load (directLoadECPMCent), how long an ad stays (nextAdTime, s),
 * whether its call-to-action shows, and its network layers.
 */
class NormalCfg(
    val cachePoolDest: String?,
    val directLoadECPMCent: Int?,
    val nextAdTime: Int,
    val showCTR: Boolean,
    val adSources: List<AdSourceCfg>,
)

class PosStrategy(val pos: String, val normalCfg: NormalCfg?)

/** The positions' strategies from the schedule; a position not named takes "default". */
class PosStrategyManager {
    private val strategies = ConcurrentHashMap<String, NormalCfg>()

    fun getPosStrategy(pos: String?): PosStrategy? {
        if (pos == null) return null
        // E.g. with only default and feed stored, banner gets default's config under the name
        // banner.
        val cfg = strategies[pos] ?: strategies[DEFAULT] ?: return null
        return PosStrategy(pos, cfg)
    }

    /** Takes a schedule: an object of positions, each with the NormalCfg fields. */
    fun update(json: String) {
        val schedule = JSONObject(json)
        schedule.keys().forEach { pos ->
            val posCfg = schedule.getJSONObject(pos)
            val layers = posCfg.optJSONArray("adSources")
            strategies[pos] = NormalCfg(
                cachePoolDest = posCfg.optString("cachePoolDest").ifEmpty { null },
                directLoadECPMCent = if (posCfg.has("directLoadECPMCent")) posCfg.getInt("directLoadECPMCent") else null,
                nextAdTime = posCfg.optInt("nextAdTime"),
                showCTR = posCfg.optBoolean("showCTR"),
                adSources = (0 until (layers?.length() ?: 0)).map {
                    // layers is non-null here, since a null array gives a range of zero.
                    val layer = layers!!.getJSONObject(it)
                    AdSourceCfg(layer.getString("source"), layer.optString("codeId"), layer.optInt("price"))
                },
            )
        }
    }

    companion object {
        const val DEFAULT = "default"
    }
}
