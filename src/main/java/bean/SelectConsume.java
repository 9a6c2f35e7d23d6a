/*
 * Holds one selected consumption line: item number, name, wages, nursing and order ids, amount,
 * count, fee and an enable flag, plus a list of SelectBea entries. Every value except the flag and
 * the list is a String, so callers parse the numeric fields themselves. The class has no logic
 * beyond getters and setters.
 */
package bean;

import java.util.List;

public class SelectConsume {

    private String No;
    private String Name;
    private String Wages;
    private String nursingId;

    private String amount;
    private String worthTypeName;

    private String count;
    private String type;

    private String consumeNursingId;
    private String fee;
    private String orderId;
    private String orderProductId;
    private String orderNursingId;
    private String productId;
    private String productNursingId;

    private String huLiIntervalDays;
    /**
     * Defaults to false, so a new instance stays disabled until setEnable(true) is called.
     */
    private boolean isEnable;
    /**
     * Null until setSelectBea is called; after that it is the caller's own list, so changes made
     * on either side are shared.
     */
    private List<SelectBea> selectBea;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getHuLiIntervalDays() {
        return huLiIntervalDays;
    }

    public void setHuLiIntervalDays(String huLiIntervalDays) {
        this.huLiIntervalDays = huLiIntervalDays;
    }

    public String getNo() {
        return No;
    }

    /**
     * The parameter shadows the field No, so this. is required; without it the assignment would
     * only rewrite the parameter. setName and setWages rely on the same thing.
     */
    public void setNo(String No) {
        this.No = No;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getWages() {
        return Wages;
    }

    public void setWages(String Wages) {
        this.Wages = Wages;
    }

    public String getNursingId() {
        return nursingId;
    }

    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }

    public List<SelectBea> getSelectBea() {
        return selectBea;
    }

    /**
     * Stores the given list itself, not a copy; passing null clears it.
     */
    public void setSelectBea(List<SelectBea> SelectBea) {
        this.selectBea = SelectBea;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConsumeNursingId() {
        return consumeNursingId;
    }

    public void setConsumeNursingId(String consumeNursingId) {
        this.consumeNursingId = consumeNursingId;
    }

    public String getWorthTypeName() {
        return worthTypeName;
    }

    public void setWorthTypeName(String worthTypeName) {
        this.worthTypeName = worthTypeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
