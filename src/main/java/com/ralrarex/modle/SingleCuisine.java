/*
 * Plain data holder for a dish record, filled by name through DBObjectUtils.cursorToObject and
 * passed between Android components as a Parcelable. writeToParcel writes the fields from _id
 * through favor in declaration order, and CREATOR reads them back in that same order into a new
 * instance. The two sequences must stay aligned, since a parcel carries no field names.
 */
package com.ralrarex.modle;

import android.os.Parcel;
import android.os.Parcelable;

public final class SingleCuisine implements Parcelable {
    /**
     * Long, int and String are the only field types here, matching what cursorToObject can fill;
     * field names must equal column names.
     */
    public long _id;
    public String name;                 //菜名
    public String source;                //来源
    public int oilfree;                 //无油
    public int anhydrous;               //无水
    public int heat;                    //热量
    public String healthytips;          //健康提示
    public String material;             //材料
    public String step;                 //步骤
    public String steptimecount;        //步骤对应时间轴
    public String steppicname;          //步骤图片名
    public String mainpicname;          //主图名称
    public String panpicname;           //锅具名称
    public int hasheatingpic;           //是否有预热图片
    public int cookingtime;             //用时
    public String recommendpan;         //推荐锅具
    public int cookingtimecategory;     //时间分类
    public int favor;                   //收藏
    public String mainpicforcontent;
    public String mainpicforcustom;
    public String keywords;             //关键词
    public int sort;                    //排序号
    public int category;                //种类
    public int is_sour;                 //酸
    public int is_sweet;                //甜
    public int is_piquancy;             //辣
    public int is_salty;                //咸
    public int is_tastiness;            //鲜
    public int tag_yywc;
    public int tag_xxxwc;
    public int tag_zwwc;
    public int tag_jkxy;
    public int tag_jkss;
    public int tag_xxrp;
    public int tag_zrlt;
    public int tag_xsms;
    public int tag_czxc;
    public int tag_sxhw;
    public int tag_tmgd;
    public int tag_wspr;
    
    @Override
    public String toString() {
        // Lists each instance field in declaration order; CREATOR, being static, is not included.
        return "SingleCuisine [_id=" + _id + ", name=" + name + ", source=" + source + ", oilfree=" + oilfree
                + ", anhydrous=" + anhydrous + ", heat=" + heat + ", healthytips=" + healthytips + ", material="
                + material + ", step=" + step + ", steptimecount=" + steptimecount + ", steppicname=" + steppicname
                + ", mainpicname=" + mainpicname + ", panpicname=" + panpicname + ", hasheatingpic=" + hasheatingpic
                + ", cookingtime=" + cookingtime + ", recommendpan=" + recommendpan + ", cookingtimecategory="
                + cookingtimecategory + ", favor=" + favor + ", mainpicforcontent=" + mainpicforcontent
                + ", mainpicforcustom=" + mainpicforcustom + ", keywords=" + keywords + ", sort=" + sort
                + ", category=" + category + ", is_sour=" + is_sour + ", is_sweet=" + is_sweet + ", is_piquancy="
                + is_piquancy + ", is_salty=" + is_salty + ", is_tastiness=" + is_tastiness + ", tag_yywc=" + tag_yywc
                + ", tag_xxxwc=" + tag_xxxwc + ", tag_zwwc=" + tag_zwwc + ", tag_jkxy=" + tag_jkxy + ", tag_jkss="
                + tag_jkss + ", tag_xxrp=" + tag_xxrp + ", tag_zrlt=" + tag_zrlt + ", tag_xsms=" + tag_xsms
                + ", tag_czxc=" + tag_czxc + ", tag_sxhw=" + tag_sxhw + ", tag_tmgd=" + tag_tmgd + ", tag_wspr="
                + tag_wspr + "]";
    }
    
    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Values are written in exactly the order CREATOR reads them; adding or moving a write
        // here needs the matching read moved too, or every later value is read from the wrong
        // slot.
        parcel.writeLong(_id);
        // writeString accepts null and readString returns null for it, so unset String fields come
        // back as null.
        parcel.writeString(name);
        parcel.writeString(source);
        parcel.writeInt(oilfree);
        parcel.writeInt(anhydrous);
        parcel.writeInt(heat);
        parcel.writeString(healthytips);
        parcel.writeString(material);
        parcel.writeString(step);
        parcel.writeString(steptimecount);
        parcel.writeString(steppicname);
        parcel.writeString(mainpicname);
        parcel.writeString(panpicname);
        parcel.writeInt(hasheatingpic);
        parcel.writeInt(cookingtime);
        parcel.writeString(recommendpan);
        parcel.writeInt(cookingtimecategory);
        // favor is the last field written, so a copy made by CREATOR holds default values in
        // mainpicforcontent and the fields declared after it.
        parcel.writeInt(favor);
    }
    
    /**
     * Android locates this through the public static field named CREATOR when unparcelling, so its
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<SingleCuisine> CREATOR = new Parcelable.Creator<SingleCuisine>() {
        @Override
        public SingleCuisine createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor, then assigns the fields one by one in
            // write order.
            SingleCuisine cuisine = new SingleCuisine();
            cuisine._id = source.readLong();
            cuisine.name = source.readString();
            // Here source is the Parcel parameter, which shadows the field of the same name.
            // cuisine.source is the field.
            cuisine.source = source.readString();
            cuisine.oilfree = source.readInt();
            cuisine.anhydrous = source.readInt();
            cuisine.heat = source.readInt();
            cuisine.healthytips = source.readString();
            cuisine.material = source.readString();
            cuisine.step = source.readString();
            cuisine.steptimecount = source.readString();
            cuisine.steppicname = source.readString();
            cuisine.mainpicname = source.readString();
            cuisine.panpicname = source.readString();
            cuisine.hasheatingpic = source.readInt();
            cuisine.cookingtime = source.readInt();
            cuisine.recommendpan = source.readString();
            cuisine.cookingtimecategory = source.readInt();
            // Last read, matching favor as the last write.
            cuisine.favor = source.readInt();
            return cuisine;
        }
        @Override
        public SingleCuisine[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new SingleCuisine[size];
        }
    };
    
}
