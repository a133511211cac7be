/*
 * Plain data holder whose public fields are named to match database columns, so
 * DBObjectUtils.cursorToObject can fill them by name. Every field is long, int or String, the
 * three types that mapper handles, and the implicit public no-argument constructor satisfies its
 * newInstance call.
 */
package com.ralrarex.modle;

import android.os.Parcel;
import android.os.Parcelable;

public final class GroupCuisine implements Parcelable {
    /**
     * Filled from the _id column through getLong, since the field type is long.
     */
    public long _id;
    public String name;
    public String groupmainpic;
    public int heat;
    public String healthytips;
    public String grouppanpicname;
    
    public String material;
    public String step;
    public String steppicname;
    
    public String singlemainpicname;
    public String panpicname;
    
    public int cookingtime;
    public int cookingtimecategory;
    
    /**
     * These six category fields and the tag_ fields below are ints, so cursorToObject reads them
     * with getInt.
     */
    public int categoryjkss;    
    public int categoryyyzl;    
    public int categorysfxc;    
    public int categorydffw;    
    public int categoryzbys;    
    public int categoryfsjy;
    
    public int singlecountcategory;
    public String recommendpan;     //推荐锅具
    
    public int tag_dsgz;
    public int tag_ersj;
    public int tag_skzj;
    public int tag_ffjy;
    public int tag_pyhj;
    public int tag_yywc;
    public int tag_xxcd;
    public int tag_zwwc;
    public int tag_czxc;
    public int tag_xsms;
    
    @Override
    public String toString() {
        return "GroupCuisine [_id=" + _id + ", name=" + name + ", groupmainpic=" + groupmainpic + ", heat=" + heat
                + ", healthytips=" + healthytips + ", grouppanpicname=" + grouppanpicname + ", material=" + material
                + ", step=" + step + ", steppicname=" + steppicname + ", singlemainpicname=" + singlemainpicname
                + ", panpicname=" + panpicname + ", cookingtime=" + cookingtime + ", cookingtimecategory="
                + cookingtimecategory + ", categoryjkss=" + categoryjkss + ", categoryyyzl=" + categoryyyzl
                + ", categorysfxc=" + categorysfxc + ", categorydffw=" + categorydffw + ", categoryzbys=" + categoryzbys
                + ", categoryfsjy=" + categoryfsjy + ", singlecountcategory=" + singlecountcategory
                + ", recommendpan=" + recommendpan + ", tag_dsgz=" + tag_dsgz + ", tag_ersj=" + tag_ersj
                + ", tag_skzj=" + tag_skzj + ", tag_ffjy=" + tag_ffjy + ", tag_pyhj=" + tag_pyhj + ", tag_yywc=" + tag_yywc
                + ", tag_xxcd=" + tag_xxcd + ", tag_zwwc=" + tag_zwwc + ", tag_czxc=" + tag_czxc + ", tag_xsms="
                + tag_xsms + "]";
    }
    
    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
    
    
}
