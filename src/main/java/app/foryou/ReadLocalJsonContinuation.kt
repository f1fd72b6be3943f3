/*
 * Reads two id lists from the default MMKV store into the view model. The first is stored in
 * recommendedIds. The second goes through ForYouRecommender.pickEpisodes, and its result sets
 * listSize and episodes.
 */
package app.foryou

import app.share.setValueIfChanged
import com.tencent.mmkv.MMKV

// Loads the recommended ids from MMKV (built-in defaults if unset) and publishes the picked episodes.
internal suspend fun RecommendViewModel.readLocalJson() {
    val recommendNew = MMKV.defaultMMKV().getString("recommend_new", "-O2UF9REsK_iwidkb4vi")
    // The split needs the exact comma-space separator, so ids joined by a bare comma stay fused
    // into one entry.
    recommendedIds = recommendNew?.split(", ")
    val recommendIds = MMKV.defaultMMKV().getString(
        "recommend_ids",
        "-O-ilzR_6BFpNZTvu2t0, -O2UF9REsK_iwidkb4vi, -NtoaiATqmY9T6VVoJ14, -O-Kb2id8m6S91acnVvZ, -NiJGAfLVAKVcNpIEWir, -NxCakTT7WN-AS9aAQt5, -NzmAx__RrQMqGSkAELM, -NfPh2-PyIu-pEAnFQ9c, -NlgXJnatquhVHYA3bAD, -Nu2nWhLW4h2xuwA478Z, -Nc1CU49bvJsYvE30dQI, -NnruyKLYupVOQQqpsS2, -O-ic54K3UDb_zHNIQsN, -NXsgynLuTbNKOegwepc, -O-P3Vpt1nw7lqMcRyYq, -NiXPsdofjrVxuEmeZIz, -O0J3Mrv0praAprUOARx, -O-ukZlubF8E81ySiZs8, -O0Bz2VeLTGimzDVObh6, -O0BtmIQYI8o-d51YdhA, -Nu39Qq5Rvi3-GPtBNgd, -O-k6yyBd_2saGH_N__Y"
    )
    val input = recommendIds?.split(", ")
    val result = ForYouRecommender.pickEpisodes(input)
    // An empty pick still yields a size of 1, for example 0 becomes 1.
    listSize = result.size.coerceAtLeast(1)
    episodes.setValueIfChanged(result)
}
