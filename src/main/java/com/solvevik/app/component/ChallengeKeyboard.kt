/*
 * A two-digit answer pad for an arithmetic challenge. It inflates its layout, wires the digit
 * buttons and writes a random challenge prompt. Each tap fills the next of two slots in
 * currentNumbers, and showResult redraws them. Once the second slot holds a digit, calculate
 * reports success or failure to challengeInterface.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.ChallengeInterface

class ChallengeKeyboard (context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    var challengeInterface: ChallengeInterface? = null
    var numbers = arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
    /**
     * Expected answer, one digit per slot, set by generateChallenge.
     */
    var result = arrayListOf(0, 0)
    var numbersResult = arrayListOf(0, 0)
    /**
     * Digits entered so far; 0 marks an empty slot, and the buttons only supply 1 to 9.
     */
    var currentNumbers = arrayListOf(0, 0)
    /**
     * Slot the next tap fills; it reaches 2 after the second digit.
     */
    var currentIndex = 0
    var modifier = arrayListOf(-2, -1, 1, 2)
    var currentModifier: Int? = null

    init {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.challenge_keyboard, this, true)
        numbers.forEach {
            view.findViewWithTag<MaterialButton>("number$it").apply {
                setOnClickListener {
                    this@ChallengeKeyboard.onClick(this, view)
                }
            }
        }
        // Runs after inflation because generateChallenge writes into the inflated info view.
        generateChallenge()
        currentNumbers.forEachIndexed { index, i ->
            view.findViewWithTag<TextView>("result$index").apply {
                if (index < 3) {
                    setOnClickListener {
                        onClickClean(this, view)
                    }
                }
            }
        }
    }

    fun onClickClean(textView: TextView, view: View) {
        val index = textView.tag.toString().replace("result", "")
        currentNumbers.forEachIndexed { i, j ->
            if (i >= index.toInt()) {
                currentNumbers[i] = 0
            }
        }
        // Entry resumes at the cleared slot; clearing slot 1 leaves the second slot empty, so
        // showResult runs no check.
        currentIndex = index.toInt()
        showResult(view)
    }

    fun onClick(view: MaterialButton, groupView: View) {
        val number = view.text.toString().toInt()
        // After two digits currentIndex is 2, so a third tap discards the old answer and restarts
        // at slot 0.
        if (currentIndex > 1) {
            currentIndex = 0
            currentNumbers = arrayListOf(0, 0)
        }
        currentNumbers[currentIndex] = number
        // showResult runs before the increment, so after the second digit it sees index 1 and
        // triggers the check.
        showResult(groupView)
        currentIndex += 1
    }

    private fun showResult(view: View) {
        currentNumbers.forEachIndexed { index, i ->
            Log.d("test", "result$index")
            if (i != 0) {
                view.findViewWithTag<TextView>("result$index").text = i.toString()
            } else {
                view.findViewWithTag<TextView>("result$index").text = ""
            }
        }

        if (currentIndex == 1 && currentNumbers[1] != 0) {
            calculate()
        }
    }

    fun calculate() {
        // List equality compares element by element, so both digits must match in order.
        if (result == currentNumbers) {
            this.challengeInterface?.onSuccess()
        } else {
            this.challengeInterface?.onFailed()
        }
    }

    private fun generateChallenge() {
        // Every expected digit is its random base number shifted by the same modifier
        currentModifier = modifier[(0..3).random()]
        result.forEachIndexed { index, number ->
            val rnds = (3..7).random()
            numbersResult[index] = rnds
            // Example: modifier -1 with bases 5 and 7 gives [4, 6]; bases 3 to 7 plus -2 to 2 keep
            // each digit within 1 to 9.
            result[index] = currentModifier!! + rnds
        }

        var currentOperation = ""
        currentModifier?.let {
            currentOperation = if (it < 0) {
                context.getString(R.string.info_challenge_keyboard_substract, numbersResult[0].toString(), numbersResult[1].toString(), it * -1, it * -1)
            } else {
                context.getString(R.string.info_challenge_keyboard_add, numbersResult[0].toString(), numbersResult[1].toString(),it, it)
            }
        }
        findViewById<TextView>(R.id.info).text = currentOperation
    }

}
