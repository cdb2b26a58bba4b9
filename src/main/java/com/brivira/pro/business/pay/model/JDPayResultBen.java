/*
 * Parcelable payment outcome holding an error code and message, a status string and two flags for
 * follow-up screens. Strings travel as Parcel strings and booleans as single bytes, in the same
 * order on both sides.
 */
package com.brivira.pro.business.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JDPayResultBen  implements Parcelable {

    private String errorCode;
    private String errorMessage;
    private boolean needSuccessPage;
    private boolean needRefreshCounter;
    private String payStatus;



    /**
     * Reads fields in the write order used by writeToParcel: errorCode, errorMessage, the two flag
     * bytes, then payStatus.
     */
    protected JDPayResultBen(Parcel in) {
        errorCode = in.readString();
        errorMessage = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        needSuccessPage = in.readByte() != 0;
        needRefreshCounter = in.readByte() != 0;
        payStatus = in.readString();
    }

    /**
     * Required by the Parcelable framework to recreate instances; newArray yields null-filled
     * arrays.
     */
    public static final Creator<JDPayResultBen> CREATOR = new Creator<JDPayResultBen>() {
        @Override
        public JDPayResultBen createFromParcel(Parcel in) {
            return new JDPayResultBen(in);
        }

        @Override
        public JDPayResultBen[] newArray(int size) {
            return new JDPayResultBen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        // Booleans are encoded as bytes, e.g. true becomes 1 and false becomes 0.
        dest.writeByte((byte) (needSuccessPage ? 1 : 0));
        dest.writeByte((byte) (needRefreshCounter ? 1 : 0));
        dest.writeString(payStatus);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isNeedSuccessPage() {
        return needSuccessPage;
    }

    public void setNeedSuccessPage(boolean needSuccessPage) {
        this.needSuccessPage = needSuccessPage;
    }

    public boolean isNeedRefreshCounter() {
        return needRefreshCounter;
    }

    public void setNeedRefreshCounter(boolean needRefreshCounter) {
        this.needRefreshCounter = needRefreshCounter;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
