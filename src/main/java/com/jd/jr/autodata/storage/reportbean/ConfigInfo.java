package com.jd.jr.autodata.storage.reportbean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * One tagging-config row of "Qidian.json": the business id (id) and name of a view or page path,
 * and whether the page's data goes up ("1").
 */
@Table("qidian_config")
public class ConfigInfo {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private transient long rowId;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("upOrDown")
    public String upOrDown;

    @Column("viewPathId")
    @SerializedName("viewPathId")
    public String viewPathId;

    @Override
    public String toString() {
        return "ConfigInfo{id=" + id + ", name=" + name + ", upOrDown=" + upOrDown + ", viewPathId=" + viewPathId + "}";
    }
}
