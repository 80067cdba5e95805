package com.cs.bakeryco.Activities

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmPaymentMethodAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.DecimalFormat

// Members used here and declared elsewhere in the class:
//   val wallet_layout: RelativeLayout
//   val earn_points_layout: LinearLayout
//   val net_amount_view: View
//   val net_amount_layout: RelativeLayout
//   val currentHandler: Handler?
//   val currentrunnable: Runnable
//   var madapter_payment: ConfirmPaymentMethodAdapter?
//   wallet_amount_check: CheckBox (in the companion object)
//   inner class ApplyPromoApi : AsyncTask<String, Integer, String>
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    companion object {
        lateinit var total_price: TextView
        lateinit var txt_net_amount: TextView
        /**
         * These companion values are shared across all instances of the activity and keep their
         * last value until overwritten.
         */
        private var net_amount: Double = 0.0
        private var IncludeWallet: Int = 0
        private var estimatedBottomSheetBool = true
    }


    lateinit var context: Context
    private var paymentSortedMethods: ArrayList<LoadCartList.PayementSortedMethods>? = arrayListOf()

    private var wallet_amt = 0.0


    lateinit var payment_list: RecyclerView



    private var order_type_Id = 0

    private var format: String? = null


    lateinit var decimalFormat: DecimalFormat

    /**
     * Stops the pending runnable unless MenuSectionType is 2. Any exception, such as context not
     * yet set, is swallowed so super.onPause always runs.
     */
    override fun onPause() {
        try {
            if (LanguagePreferences(context).MenuSectionType() != 2 && currentHandler != null) {
                currentHandler.removeCallbacks(currentrunnable)
            }
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            if (LanguagePreferences(context).MenuSectionType() != 2 && currentHandler != null) {
                currentHandler.removeCallbacks(currentrunnable)
            }
            // estimatedBottomSheetBool lives in the companion object and outlives this instance,
            // so it is reset here for the next ConfirmationActivity.
            estimatedBottomSheetBool = true
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    fun paymentMethodAdapter() {
        if (paymentSortedMethods != null && paymentSortedMethods!!.isNotEmpty()) {

            // Building the adapter resets the shared payment type to 0; this is skipped when there
            // are no sorted methods.
            Constants.payment_type=0

            madapter_payment = ConfirmPaymentMethodAdapter(this,paymentSortedMethods,order_type_Id,this)
            payment_list.adapter = madapter_payment
        }

    }

    lateinit var txt_net_amount1:TextView
    lateinit var txt_dc_wallet: TextView

    /**
     * Re-runs ApplyPromoApi with couponClicked set, only when a connection is reported. Offline it
     * shows a toast in English or Arabic and changes nothing else.
     */
    fun promoRemove() {



        Constants.couponClicked = true
        // Connectivity is detected by comparing against this exact status text from NetworkUtil.
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            ApplyPromoApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Applies the wallet balance when wallet_amount_check is ticked. It does nothing when the box
     * is unticked, so the shown amounts are not restored here. Calling it twice while ticked
     * subtracts the wallet again from the already reduced text.
     */
    fun walletamountCal(){
        if (wallet_amount_check.isChecked) {
            net_amount_view.visibility = View.VISIBLE
            net_amount_layout.visibility = View.VISIBLE

            wallet_layout.visibility = View.VISIBLE

            earn_points_layout.visibility = View.GONE

            // IncludeWallet and Constants.payment_type are set before the adapter is rebuilt, so
            // the new adapter sees the wallet as the payment type.
            IncludeWallet = 1
            Constants.payment_type = 1
            // A zero wallet balance is shown without the "- " sign; any other balance is shown as
            // a deduction.
            if (decimalFormat.format(Constants.convertToArabic(wallet_amt.toString())!!.toDouble()).toString().equals("0.00")) {
                // The language check here is case-sensitive, unlike the one in promoRemove, so
                // only the exact value "En" selects the English labels.
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    txt_dc_wallet.text =
                        "~" + resources.getString(R.string.riyal_space) +decimalFormat.format(Constants.convertToArabic(wallet_amt.toString())!!.toDouble())
                } else {
                    txt_dc_wallet.text =
                        resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat.format(
                            Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                        )
                }
            } else {
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    txt_dc_wallet.text = "~" + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                        Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                    )
                } else {
                    txt_dc_wallet.text =
                        resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                            Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                        )
                }
            }


            val lastAmount = if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                txt_net_amount.text.toString().replace("~", "").replace(
                    resources.getString(R.string.riyal_space), ""
                )
            } else {
                txt_net_amount.text.toString().replace(
                    resources.getString(R.string.sar_ar), ""
                ).replace(
                    resources.getString(R.string.sar_ar), ""
                ).replace(
                    resources.getString(R.string.riyal_space), ""
                )
            }

            // The net amount is re-read from the displayed text, not from a stored number, so
            // every prefix added when it was written must be stripped first. English strips "~"
            // and riyal_space; otherwise sar_ar and riyal_space. Commas are removed too. Example:
            // "~ 1,250.00" with wallet_amt 50.0 gives 1250.00 - 50.0 = 1200.0.
            val convertedNetAmount = Constants.convertToArabic(
                lastAmount.replace(
                    ",",
                    ""
                )
            )!!.toDouble() - Constants.convertToArabic(wallet_amt.toString())!!
                .toDouble()
            // A wallet balance larger than the net amount would go negative, so the display and
            // net_amount are clamped to 0.00 instead. Example: net 30.00, wallet 50.0 gives -20.0,
            // shown as 0.00.
            if (convertedNetAmount >= 0) {

                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    Log.i("TAG", "net_amount5: " + convertedNetAmount)
                    txt_net_amount1.text = "~" + resources.getString(R.string.riyal_space) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                    txt_net_amount.text = "~" + resources.getString(R.string.riyal_space) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                } else {
                    txt_net_amount1.text = resources.getString(R.string.sar_ar) + resources.getString(
                        R.string.riyal_space
                    ) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                    txt_net_amount.text = resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                }

                net_amount =
                    Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                total_price.text = "" + decimalFormat.format(
                    Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                )
            }else{
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    Log.i("TAG", "net_amount6: 0.00")
                    txt_net_amount1.text = "~" + resources.getString(R.string.riyal_space) + "0.00"
                    txt_net_amount.text = "~" + resources.getString(R.string.riyal_space) + "0.00"

                } else {
                    txt_net_amount1.text = resources.getString(R.string.sar_ar) + resources.getString(
                        R.string.riyal_space
                    ) + "0.00"
                    txt_net_amount.text = resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + "0.00"

                }
                net_amount =
                    0.00
                total_price.text = "0.00"
            }

            // The payment adapter is rebuilt so the method list reflects the new net amount; an
            // empty or null list leaves the old adapter in place.
            if (paymentSortedMethods != null) {
                if (paymentSortedMethods!!.isNotEmpty()) {

                    madapter_payment = ConfirmPaymentMethodAdapter(this,paymentSortedMethods,order_type_Id,this)
                    payment_list.adapter = madapter_payment
                }

            }

        }
    }

}
