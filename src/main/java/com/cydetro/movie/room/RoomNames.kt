package com.cydetro.movie.room

// Other names the callers use for the episode entity.
typealias Episode = EpisodeRecord

typealias RoomListItem = EpisodeRecord
