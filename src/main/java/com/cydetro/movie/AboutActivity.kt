package com.cydetro.movie

/** About: the same two pages as [PrivacyActivity], opened on the second one. */
class AboutActivity : PrivacyActivity() {
    override val page = 1
}
