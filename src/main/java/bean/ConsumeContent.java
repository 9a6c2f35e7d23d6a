/*
 * Holds one consumable item as plain fields, set through a twenty-argument constructor and then
 * read or changed through getters and setters. Counts, wages and ids are kept as Strings, so
 * callers parse them when they need numbers. The three flags are boxed Booleans, and the package
 * list is a JSONArray reference shared with whoever passed it in.
 */
package bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class ConsumeContent implements Parcelable {
    private String mId;
    private String productNo;
    private String productName;
    private String productType;
    private String productSuperType;
    private String timesConsume;
    private String times;
    /**
     * These flags are boxed Booleans, so each can be null; unboxing a null one in a condition or
     * boolean expression throws NullPointerException.
     */
    private Boolean isGrayBtn;
    private Boolean isHaveChildren;
    private Boolean orUnlimited;

    private String orderId;
    private String orderProductId;
    private String orderNursingId;

    private String productId;
    private String productNursingId;

    private String orderNo;
    private String wages;

    private String huLiIntervalDays;
    private String nursingId;
    /**
     * Kept by reference: the getter returns this same JSONArray, so edits made through it change
     * this object's contents.
     */
    private JSONArray packageArray;

    /**
     * Arguments are assigned strictly by position. Because most of them are Strings, swapping two
     * compiles without error and silently stores the values in the wrong fields.
     */
    public ConsumeContent(String mId,  String productNo, String productName, String productType,String productSuperType,
                          String timesConsume, String times, Boolean isGrayBtn, Boolean isHaveChildren, Boolean orUnlimited,
                          String orderId, String orderProductId, String orderNursingId,
                          String productId, String productNursingId, String orderNo,
                          String wages, String huLiIntervalDays, String nursingId, JSONArray packageArray) {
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

    /**
     * Returned as stored text; a caller needing a number must parse it and handle null or
     * non-numeric values itself.
     */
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
     * Returns the isGrayBtn field as is, which may be null if the constructor or setter was given
     * null.
     */
    public Boolean getGrayBtn() {
        return isGrayBtn;
    }

    public void setGrayBtn(Boolean grayBtn) {
        isGrayBtn = grayBtn;
    }

    /**
     * Returns the isHaveChildren field as is, which may be null.
     */
    public Boolean getHaveChildren() {
        return isHaveChildren;
    }

    public void setHaveChildren(Boolean haveChildren) {
        isHaveChildren = haveChildren;
    }

    /**
     * Returns the orUnlimited field as is, which may be null.
     */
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

    /**
     * Returns 0, meaning the contents hold no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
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
     * Hands out the stored array itself, not a copy.
     */
    public JSONArray getPackageArray() {
        return packageArray;
    }

    /**
     * Replaces the reference only; the previous array is left untouched.
     */
    public void setPackageArray(JSONArray packageArray) {
        this.packageArray = packageArray;
    }
}
