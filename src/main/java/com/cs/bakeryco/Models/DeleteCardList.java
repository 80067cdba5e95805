package com.cs.bakeryco.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Response for deleting a saved card. */
public class DeleteCardList {
    @Expose
    @SerializedName("Status")
    private Boolean status = false;

    @Expose
    @SerializedName("Message")
    private String message;

    @Expose
    @SerializedName("MessageEn")
    private String messageEn;

    @Expose
    @SerializedName("MessageAr")
    private String messageAr;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageEn() {
        return messageEn;
    }

    public String getMessageAr() {
        return messageAr;
    }
}
