package app.guide

/** Whether the daily check-in guide popup is on screen, so a second one is not stacked on it. */
object DailyGuide {
    var isShowing = false
}
