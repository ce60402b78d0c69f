/*
 * Bottom sheet that loads a country list through CountryDataManager and shows it in a spinner
 * preselected on the default country. It passes the chosen entry to an OnCountrySelectedListener
 * when the action text is tapped. setupDialog inflates the layout into root, applies the optional
 * texts from arguments, and then starts the fetch. The callback either fills the spinner and
 * reveals the spinner and action views, or shows the error text. Spinner selections update
 * selectedPosition, which the action click maps back into mCountryList.
 */
package com.quavodor.modules.askquestions.controller.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavodor.R
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel
import com.quavodor.modules.country.data.CountryDataListener
import com.quavodor.modules.country.data.CountryDataManager
import org.json.JSONException

class CountrySelectionBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var mCountryList: List<AvailableCountryModel>
    /**
     * These views resolve against root on each read, so they follow the dialog that setupDialog
     * builds again when the retained instance comes back, and must not be read before setupDialog
     * assigns it.
     */
    private val countrySpinnerView: Spinner get() = root.findViewById(R.id.selectCountrySpnr)
    private val spinnerLayout: LinearLayout get() = root.findViewById(R.id.spinnerLayout)
    private val actionTv: TextView get() = root.findViewById(R.id.actionTv)
    private val titleTv: TextView get() = root.findViewById(R.id.titleTv)
    private lateinit var root: View
    private val progressBar: ProgressBar get() = root.findViewById(R.id.progress_bar)
    private val errorTv: TextView get() = root.findViewById(R.id.errorTv)
    /**
     * Read from arguments on first access; it is null when newInstance got no title, which leaves
     * the layout's own text in place.
     */
    private val title: String? by lazy { arguments?.getString(KEY_TITLE) }
    private val actionBtnTitle: String? by lazy { arguments?.getString(KEY_ACTION_BTN_TITLE) }
    /**
     * Set only by newInstance and never saved in arguments. The instance is retained across a
     * configuration change, so it keeps its listener.
     */
    private var listener: OnCountrySelectedListener? = null
    /**
     * -1 means no row has been selected yet, and the action click does nothing while it stays -1.
     */
    private var selectedPosition = -1

    companion object {
        const val KEY_TITLE = "key_title"
        const val KEY_ACTION_BTN_TITLE = "key_action_btn_title"

        /**
         * Create a new instance of CountrySelectionBottomSheetFragment with optional title and action button title.
         * @param title (optional) The title of the bottom sheet.
         * @param actionBtnTitle (optional) The text to be displayed on the action button.
         * @param listener The listener for country selection events.
         * @return A new instance of CountrySelectionBottomSheetFragment.
         */
        @JvmStatic
        fun newInstance(
            title: String? = null,
            actionBtnTitle: String? = null,
            listener: OnCountrySelectedListener
        ): CountrySelectionBottomSheetFragment {
            val fragment = CountrySelectionBottomSheetFragment().apply {
                this.listener = listener
                retainInstance = true
            }
            // Only non-null texts are stored, so a missing key reads back as null through
            // getString.
            val args = Bundle()
            title?.let {
                args.putString(KEY_TITLE, it)
            }
            actionBtnTitle?.let {
                args.putString(KEY_ACTION_BTN_TITLE, it)

            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        // The dim setup is skipped when the dialog or its window is null.
        val window = dialog?.window
        if (window != null) {
            val layoutParams = window.attributes
            // Dims what lies behind the sheet to 80 percent; the dim flag is ORed in so the other
            // window flags stay set.
            layoutParams.dimAmount = 0.8f
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = layoutParams
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Must run before any view above is touched.
        root = View.inflate(context, R.layout.fragment_country_selection, null)

        dialog.setContentView(root)
        title?.let {
            titleTv.text = it
        }
        actionBtnTitle?.let {
            actionTv.text = it
        }
        actionTv.setOnClickListener { onActionButtonClicked() }
        fetchAndUpdateData(
        )
    }

    private fun fetchAndUpdateData() {
        // Stays visible until one of the two callbacks hides it.
        progressBar.visibility = View.VISIBLE
        CountryDataManager.fetchCountryList(object : CountryDataListener {
            override fun onCountryDataFetched(availableCountryModelList: List<AvailableCountryModel>) {
                updateData(availableCountryModelList)
                progressBar.visibility = View.GONE
            }

            // The message is ignored and only the generic error view is shown; the spinner and
            // action views are not made visible on this path.
            override fun onInternalServerError(message: String?) {
                errorTv.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        })
    }

    private fun updateData(data: List<AvailableCountryModel>) {
        // Kept so a spinner position can be mapped back to its model, since the names below follow
        // the same order.
        mCountryList = data
        actionTv.visibility = View.VISIBLE
        spinnerLayout.visibility = View.VISIBLE
        val availableCountryNameList = data.map {
            it.countryName
        }
        val countrySpinnerAdapter = ArrayAdapter(
            requireContext(),
            R.layout.layout_country_spinner_item,
            availableCountryNameList
        )
        countrySpinnerView.adapter = countrySpinnerAdapter
        countrySpinnerView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                onSelected(position)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
        // indexOfFirst gives -1 when no entry is flagged default; with flags [false, true, false]
        // the spinner starts on index 1.
        val pos = data.indexOfFirst {
            it.defaultCountry
        }
        countrySpinnerView.setSelection(pos)
    }

    /**
     * Hides the progress bar only while the fragment is attached to an activity.
     */
    private fun hideProgressBar() {
        activity?.let {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * The spinner passes its adapter position here, and that position indexes mCountryList because
     * both come from the same list.
     */
    fun onSelected(position: Int) {
        selectedPosition = position
    }

    private fun onActionButtonClicked() {
        // Spinner callbacks start only after updateData has assigned mCountryList, so this check
        // also keeps the lateinit list from being read before data arrives.
        if (selectedPosition != -1) {
            // getOrNull ignores a position past the end of the list. For a valid row, the listener
            // is told first and the sheet is then dismissed, with state loss allowed so the
            // dismissal still goes through after state has been saved.
            mCountryList.getOrNull(selectedPosition)?.let {
                listener?.onCountrySelected(it)
                dismissAllowingStateLoss()
            }
        }
    }
}
