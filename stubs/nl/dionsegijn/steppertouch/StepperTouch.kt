// Stand-in for the StepperTouch widget library, which no registry serves: only the members that
// the app calls. A "-" and a "+" side beside the count step it, when side taps are enabled, between
// its min and max values, and each step is reported to the callbacks.
package nl.dionsegijn.steppertouch

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

interface OnStepCallback {
    fun onStep(value: Int, positive: Boolean)
}

class StepperTouch(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val callbacks = mutableListOf<OnStepCallback>()
    private val count = side("0")
    private var minValue = 0
    private var maxValue = Int.MAX_VALUE
    private var sideTapEnabled = false
    private var value = 0

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(side("-").apply { setOnClickListener { step(-1) } })
        addView(count)
        addView(side("+").apply { setOnClickListener { step(1) } })
    }

    private fun side(text: String) = TextView(context).apply {
        this.text = text
        textSize = 20f
        setPadding(32, 8, 32, 8)
    }

    fun setMinValue(min: Int) {
        minValue = min
        show(value.coerceAtLeast(min))
    }

    fun setMaxValue(max: Int) {
        maxValue = max
        show(value.coerceAtMost(max))
    }

    fun setSideTapEnabled(enabled: Boolean) {
        sideTapEnabled = enabled
    }

    fun addStepCallback(callback: OnStepCallback) {
        callbacks.add(callback)
    }

    private fun step(by: Int) {
        val next = value + by
        if (!sideTapEnabled || next < minValue || next > maxValue) return
        show(next)
        callbacks.forEach { it.onStep(next, by > 0) }
    }

    private fun show(newValue: Int) {
        value = newValue
        count.text = newValue.toString()
    }
}
