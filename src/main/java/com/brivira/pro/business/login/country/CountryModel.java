/*
 * Parcelable holder for a country's display name, section key and dialing code, passed back from
 * the list screen in a result Intent.
 */
package com.brivira.pro.business.login.country;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryModel implements Parcelable {

    public String name = "";

    public String sortLetters = "";

    public String countryCode = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: name, sortLetters,
        // countryCode.
        dest.writeString(this.name);
        dest.writeString(this.sortLetters);
        dest.writeString(this.countryCode);
    }

    public static final Creator<CountryModel> CREATOR = new Creator<CountryModel>() {
        @Override
        public CountryModel createFromParcel(Parcel in) {

            CountryModel model = new CountryModel();
            model.name = in.readString();
            model.sortLetters = in.readString();
            model.countryCode = in.readString();

            return model;
        }

        @Override
        public CountryModel[] newArray(int size) {
            return new CountryModel[size];
        }
    };

}
