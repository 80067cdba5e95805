/*
 * Holds a Gson-parsed response listing saved payment cards: a status flag, messages and a Data
 * list of DataEntry records. Each DataEntry nests card, customer, result, risk, result-detail and
 * custom-parameter objects, so one JSON object maps onto one tree of these classes. Every field is
 * a mutable property with no logic, and a JSON key that is absent leaves the Kotlin default in
 * place.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MyCards : Serializable {

    /**
     * An absent Status key leaves this false, so a missing flag cannot be told apart from an
     * explicit false.
     */
    @Expose
    @SerializedName("Status")
    var status: Boolean = false;
    @Expose
    @SerializedName("Message")
    var message: String? = null;
    @SerializedName("MessageAr")
    var messageAr: String? = null;
    /**
     * Stays null rather than empty when Data is absent, so callers must null-check before
     * iterating.
     */
    @Expose
    @SerializedName("Data")
    var data: List<DataEntry>? = null;


    /**
     * The nested classes below implement Serializable, so a MyCards whose Data holds entries can
     * be serialized.
     */
    class Card : Serializable {
        /**
         * Card values are kept as strings, so an expiry month keeps any leading zero exactly as
         * the JSON text carries it.
         */
        @Expose
        @SerializedName("bin")
        var bin: String? = null;
        @Expose
        @SerializedName("last4Digits")
        var last4Digits: String? = null;
        @Expose
        @SerializedName("holder")
        var holder: String? = null;
        @Expose
        @SerializedName("expiryYear")
        var expiryYear: String? = null;
        @Expose
        @SerializedName("expiryMonth")
        var expiryMonth: String? = null;

    }

    class CustomParameters : Serializable {
        @Expose
        @SerializedName("SHOPPER_OS")
        var sHOPPER_OS: String? = null;
        @Expose
        @SerializedName("SHOPPER_device")
        var sHOPPER_device: String? = null;
        @Expose
        @SerializedName("SHOPPER_MSDKIntegrationType")
        var sHOPPER_MSDKIntegrationType: String? = null;
        @Expose
        @SerializedName("SHOPPER_MSDKVersion")
        var sHOPPER_MSDKVersion: String? = null;
        @Expose
        @SerializedName("CTPE_DESCRIPTOR_TEMPLATE")
        var cTPE_DESCRIPTOR_TEMPLATE: String? = null;

    }

    class Customer : Serializable {
        @Expose
        @SerializedName("email")
        var email: String? = null;
        @Expose
        @SerializedName("ip")
        var ip: String? = null;
        @Expose
        @SerializedName("ipCountry")
        var ipCountry: String? = null;

    }

    class DataEntry : Serializable {
        @Expose
        @SerializedName("id")
        var id: String? = null;
        /**
         * Unlike its sibling fields this defaults to an empty string, and that default stays when
         * the key is absent because Gson can build the object through the no-argument constructor.
         */
        @Expose
        @SerializedName("registrationId")
        var registrationId: String = "";
        @Expose
        @SerializedName("paymentType")
        var paymentType: String? = null;
        @Expose
        @SerializedName("paymentBrand")
        var paymentBrand: String? = null;
        /**
         * Typed as String, and Gson's string handling accepts a JSON number here and stores its
         * text, so any arithmetic on the amount needs parsing first.
         */
        @Expose
        @SerializedName("amount")
        var amount: String? = null;
        @Expose
        @SerializedName("currency")
        var currency: String? = null;
        @Expose
        @SerializedName("descriptor")
        var descriptor: String? = null;
        @Expose
        @SerializedName("merchantTransactionId")
        var merchantTransactionId: String? = null;
        /**
         * Each nested object below stays null when its key is missing, so callers need a null
         * check before reading its fields.
         */
        @Expose
        @SerializedName("customParameters")
        var customParameters: CustomParameters? = null;
        @Expose
        @SerializedName("result")
        var result: Result? = null;
        @Expose
        @SerializedName("card")
        var card: Card? = null;
        @Expose
        @SerializedName("customer")
        var customer: Customer? = null;
        @Expose
        @SerializedName("resultDetails")
        var resultDetails: ResultDetails? = null;
        @Expose
        @SerializedName("risk")
        var risk: Risk? = null;
        @Expose
        @SerializedName("buildNumber")
        var buildNumber: String? = null;
        @Expose
        @SerializedName("timestamp")
        var timestamp: String? = null;
        @Expose
        @SerializedName("ndc")
        var ndc: String? = null;
        @Expose
        @SerializedName("customPayment")
        var customPayment: String? = null;
    }

    /**
     * Code and description are both optional text, and neither is checked or interpreted in this
     * class.
     */
    class Result : Serializable {
        @Expose
        @SerializedName("code")
        var code: String? = null;
        @Expose
        @SerializedName("description")
        var description: String? = null;

    }

    class Risk : Serializable {
        @Expose
        @SerializedName("score")
        var score: String? = null;
    }

    class ResultDetails : Serializable {
        @Expose
        @SerializedName("AuthorizeId")
        var authorizeId: String? = null;
        @Expose
        @SerializedName("ConnectorTxID1")
        var connectorTxID1: String? = null;
        @Expose
        @SerializedName("connectorId")
        var connectorId: String? = null;
        @Expose
        @SerializedName("BatchNo")
        var batchNo: String? = null;
        @Expose
        @SerializedName("CscResultCode")
        var cscResultCode: String? = null;
        @Expose
        @SerializedName("AvsResultCode")
        var avsResultCode: String? = null;
        @Expose
        @SerializedName("VerStatus")
        var verStatus: String? = null;
        @Expose
        @SerializedName("endToEndId")
        var endToEndId: String? = null;
    }
}
