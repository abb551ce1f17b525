/*
 * Shows a list of strings in a spinner. The collapsed view puts the current string into a TextView
 * from one layout, and each drop-down row puts its string into a RadioButton from another layout.
 * A row's radio is checked only when its index equals selectedPosition. The caller must call
 * setSelectedPosition to keep the checks in step with the spinner.
 */
package ai.belmetor.featuresrequest.ui.featuresmain

import ai.belmetor.featuresrequest.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

class SpinnerItemAdapter(
    private val context: Context,
    private val layoutResId: Int,
    private val dropDownLayoutResId: Int,
    private val items: ArrayList<String>
) : ArrayAdapter<String>(context, layoutResId, items) {

    /**
     * Starts at 0, so the first row shows as checked until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // A recycled view is reused as is, and a new one is inflated only when none is offered;
        // attachToRoot is false because the spinner adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        }
        view?.findViewById<TextView>(R.id.spinnerItemTextView)?.text = items[position]

        return view ?: super.getView(position, null, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(dropDownLayoutResId, parent, false)
        }
        view?.findViewById<RadioButton>(R.id.spinnerDropDownItemRadioButton)?.also {
            it.text = items[position]
            // Both true and false are set because recycled rows keep their old state: with
            // selectedPosition 2, row 2 is checked and a reused row that was checked before is
            // cleared.
            it.isChecked = position == selectedPosition
        }

        return view ?: super.getView(position, null, parent)
    }
}
