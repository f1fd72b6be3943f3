package vipview

/** Enables the subscribe button once the plans are shown. */
class DelayedUpdateTask(private val view: VipGuideView) : Runnable {
    override fun run() {
        view.btnConfirm.isEnabled = true
    }
}
