/*
 * Describes a filter choice made of an optional type name, one selected tab, the list of tabs to
 * pick from and a list of labels, and moves it between Android components as a Parcel. Neither
 * constructor sets labels, so it stays null until setLabels is called or a parcel supplies it. The
 * parcel constructor rebuilds the fields in the order writeToParcel wrote them, and the nested
 * TableMode is itself parcelable so both lists can be written and rebuilt through its CREATOR.
 */
package com.brivira.pro.business.guide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterBean implements Parcelable {

    private String typeName;
    private TableMode tab;
    private List<TableMode> labels;

    private List<TableMode> tabs;

    public FilterBean(TableMode tab, List<TableMode> tabs) {
        this.tab = tab;
        this.tabs = tabs;

    }

    public FilterBean(String typeName, TableMode tab, List<TableMode> tabs) {
        this.typeName = typeName;
        this.tab = tab;
        this.tabs = tabs;

    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public TableMode getTab() {
        return tab;
    }

    public void setTab(TableMode tab) {
        this.tab = tab;
    }


    public List<TableMode> getTabs() {
        return tabs;
    }

    public void setTabs(List<TableMode> tabs) {
        this.tabs = tabs;
    }

    public List<TableMode> getLabels() {
        return labels;
    }

    public void setLabels(List<TableMode> labels) {
        this.labels = labels;
    }

    /**
     * Must read typeName, tab, tabs, then labels, the same order writeToParcel writes; swapping
     * two reads would shift every later value. A null list written by writeTypedList comes back as
     * null here, not as an empty list.
     */
    protected FilterBean(Parcel in) {
        typeName = in.readString();
        tab = in.readParcelable(TableMode.class.getClassLoader());
        tabs = in.createTypedArrayList(TableMode.CREATOR);
        labels = in.createTypedArrayList(TableMode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeName);
        dest.writeParcelable(tab, flags);
        dest.writeTypedList(tabs);
        dest.writeTypedList(labels);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Parcelable requires this public static field; the framework uses it to rebuild single
     * FilterBean instances and arrays of them.
     */
    public static final Creator<FilterBean> CREATOR = new Creator<FilterBean>() {
        @Override
        public FilterBean createFromParcel(Parcel in) {
            return new FilterBean(in);
        }

        @Override
        public FilterBean[] newArray(int size) {
            return new FilterBean[size];
        }
    };


    /**
     * One named entry, used both as the selected tab and as the items of the tab and label lists;
     * its whole parcel form is the name string.
     */
    public static class TableMode implements Parcelable {
        public String name;

        public TableMode(String name) {
            this.name = name;


        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TableMode> CREATOR = new Creator<TableMode>() {
            @Override
            public TableMode createFromParcel(Parcel in) {
                return new TableMode(in);
            }

            @Override
            public TableMode[] newArray(int size) {
                return new TableMode[size];
            }
        };

        protected TableMode(Parcel in) {
            name = in.readString();

        }


    }



}
