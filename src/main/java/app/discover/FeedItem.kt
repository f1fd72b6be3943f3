/*
 * Pairs a section type and zero-based index with its resolved drama.
 */
package app.discover

import app.episode.Drama

class FeedItem(val type: RankingTab, val position: Int, val drama: Drama)
