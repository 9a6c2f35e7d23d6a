/*
 * Carries the data for one service item. It holds order and line identifiers, product number, name
 * and type, consume and remaining counts as text, and three Boolean flags. It also holds a
 * commission value, an interval in days, another nursing id and a JSON array of child items. Every
 * value comes in through the one constructor and is read or replaced through plain accessors;
 * nothing is derived or checked. The class declares Parcelable, and describeContents reports no
 * special contents.
 */
package formal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class ConsumeContent implements Parcelable{
    private String mId;
    private String orderId;//服务整单id
    private String orderProductId;//服务项id
    private String orderNursingId;//服务师id
    private String productNursingId;//关联员工到项目
    private String orderNo;//手机后四位
    private String productId;//项目id
    private String productNo;//编号
    private String productName;//名字
    private String productType;//类型
    /**
     * Consume and remaining counts are kept as text, so any arithmetic needs the caller to parse
     * them first.
     */
    private String timesConsume;//耗卡
    private String times;//剩余次数
    /**
     * Also text, so checks against the listed codes need equals rather than ==.
     */
    private String productSuperType;//项目超级类别,用来区分是普通项目还是组合项目或者会员升级类别(1 普通项目, 2 组合项目 ,3 会员升级级别,4 普通服务项目)
    /**
     * The flags are boxed Booleans and may be null; unboxing a null one in a condition throws
     * NullPointerException.
     */
    private Boolean isGrayBtn;//false次数用完,true次数可以用
    private Boolean isHaveChildren;//是否是组合项目
    private Boolean orUnlimited;//false 不限次数,true 限次数
    private String huLiIntervalDays;//护理间隔天数
    private String wages;//提成
    /**
     * Holds the caller's array reference, not a copy.
     */
    private JSONArray packageArray;//子项目

    /**
     * Stored beside orderNursingId and productNursingId as a separate value; the class never
     * relates the three.
     */
    private String nursingId;

    /**
     * Parameters run in a different order from the fields, and many neighbouring ones share the
     * type String or Boolean, so a swapped pair still compiles. No argument is checked, and nulls
     * are stored as given.
     */
    public ConsumeContent(String mId, String productNo, String productName, String productType,
                          String productSuperType, String timesConsume, String times, Boolean isGrayBtn,
                          Boolean isHaveChildren, Boolean orUnlimited, String orderId, String orderProductId,
                          String orderNursingId, String productId, String productNursingId, String orderNo,
                          String wages, String huLiIntervalDays, String nursingId, JSONArray packageArray){
        this.mId = mId;
        this.productNo = productNo;
        this.productName = productName;
        this.productType = productType;
        this.productSuperType = productSuperType;
        this.timesConsume = timesConsume;
        this.times = times;
        this.isGrayBtn = isGrayBtn;
        this.isHaveChildren = isHaveChildren;
        this.orUnlimited = orUnlimited;
        this.orderId = orderId;
        this.orderProductId = orderProductId;
        this.orderNursingId = orderNursingId;
        this.productId = productId;
        this.productNursingId = productNursingId;
        this.orderNo = orderNo;
        this.wages = wages;
        this.huLiIntervalDays = huLiIntervalDays;
        this.nursingId = nursingId;
        this.packageArray = packageArray;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }

    public String getOrderNursingId() {
        return orderNursingId;
    }

    public void setOrderNursingId(String orderNursingId) {
        this.orderNursingId = orderNursingId;
    }

    public String getProductNursingId() {
        return productNursingId;
    }

    public void setProductNursingId(String productNursingId) {
        this.productNursingId = productNursingId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTimesConsume() {
        return timesConsume;
    }

    public void setTimesConsume(String timesConsume) {
        this.timesConsume = timesConsume;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Accessors for the Boolean flags drop the field's is prefix and return the boxed value, null
     * included.
     */
    public Boolean getGrayBtn() {
        return isGrayBtn;
    }

    public void setGrayBtn(Boolean grayBtn) {
        isGrayBtn = grayBtn;
    }

    public Boolean getHaveChildren() {
        return isHaveChildren;
    }

    public void setHaveChildren(Boolean haveChildren) {
        isHaveChildren = haveChildren;
    }

    public Boolean getOrUnlimited() {
        return orUnlimited;
    }

    public void setOrUnlimited(Boolean orUnlimited) {
        this.orUnlimited = orUnlimited;
    }

    public String getProductSuperType() {
        return productSuperType;
    }

    public void setProductSuperType(String productSuperType) {
        this.productSuperType = productSuperType;
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcelable machinery that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public String getHuLiIntervalDays() {
        return huLiIntervalDays;
    }

    public void setHuLiIntervalDays(String huLiIntervalDays) {
        this.huLiIntervalDays = huLiIntervalDays;
    }

    public String getNursingId() {
        return nursingId;
    }

    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this object's child items
     * too.
     */
    public JSONArray getPackageArray() {
        return packageArray;
    }


    /**
     * Replaces the reference only; the old array is left untouched.
     */
    public void setPackageArray(JSONArray packageArray) {
        this.packageArray = packageArray;
    }

}
