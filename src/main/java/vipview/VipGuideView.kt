/*
 * Builds the VIP purchase page in code as one vertical column: a close mark, a title, a monthly
 * and a yearly plan row, a subscribe button and a restore link. Callers fill primarySku and
 * secondarySku. A tap on a plan row passes that row's plan to setCurrentSku, which stores it on
 * the host BaseBillingActivity and highlights the row. The subscribe button starts disabled, and
 * DelayedUpdateTask turns it on later.
 */
package vipview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import billing.BaseBillingActivity
import billing.ProductInfo

/** The VIP page: close, a monthly and a yearly plan to pick from, subscribe and restore. */
class VipGuideView(context: Context) : LinearLayout(context) {

    /**
     * The plan is read when the row is tapped, so it can be set after construction; while it is
     * null, a tap clears the selection.
     */
    var primarySku: ProductInfo? = null
    var secondarySku: ProductInfo? = null

    /**
     * These initializers run in declaration order before the init block, so every view exists when
     * the block adds it.
     */
    val btnClose = text("×", 24f).apply { gravity = Gravity.END }
    val monthlyPriceView = text("", 16f).apply { setOnClickListener { setCurrentSku(primarySku) } }
    val yearlyPriceView = text("", 16f).apply { setOnClickListener { setCurrentSku(secondarySku) } }
    val btnConfirm = Button(context).apply { text = "VIP"; isEnabled = false }
    val tvRestore = text("Restore", 14f)

    init {
        orientation = VERTICAL
        listOf(btnClose, text("VIP", 28f), monthlyPriceView, yearlyPriceView, btnConfirm, tvRestore)
            .forEach { addView(it) }
    }

    /** Marks the plan that the subscribe button buys. */
    fun setCurrentSku(sku: ProductInfo?) {
        (context as? BaseBillingActivity)?.selectedProduct = sku
        // A null plan unselects both rows. If both slots hold the same plan, both rows light up.
        monthlyPriceView.isSelected = sku != null && sku == primarySku
        yearlyPriceView.isSelected = sku != null && sku == secondarySku
        monthlyPriceView.setBackgroundColor(if (monthlyPriceView.isSelected) Color.DKGRAY else Color.TRANSPARENT)
        yearlyPriceView.setBackgroundColor(if (yearlyPriceView.isSelected) Color.DKGRAY else Color.TRANSPARENT)
    }

    /**
     * The description is only the plan's price string.
     */
    fun buildSkuDesc(sku: ProductInfo): String = sku.price

    private fun text(value: String, size: Float) = TextView(context).apply {
        text = value
        textSize = size
        setTextColor(Color.WHITE)
        setPadding(24, 24, 24, 24)
    }
}
