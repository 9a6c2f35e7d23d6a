/*
 * A plain holder for a consumable item on offer: its number, name, price and wage text, a
 * selection flag, and the ids that tie it to its order, product and nursing records.
 */
package bean;

/**
 * A child item (or an account-consumable item) offered by the consume picker. select is "0" or
 * "1" and must not be null.
 */
public class SearchConsume {
    /**
     * Every field except select starts null until its setter runs.
     */
    private String no;
    private String name;
    /**
     * Prices and wages are kept as text; nothing here parses or checks them.
     */
    private String originalPrice;
    private String wages;
    /**
     * Starts at "0", so a new instance already meets the non-null rule. setSelect takes any value,
     * null included, so after that the rule rests on the callers.
     */
    private String select = "0";
    private String orderNursingId;
    private String productId;
    private String orderProductId;
    private String orderId;
    private String productNursingId;
    private String huLiIntervalDays;
    private String orderNo;
    private String nursingId;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getOrderNursingId() {
        return orderNursingId;
    }

    public void setOrderNursingId(String orderNursingId) {
        this.orderNursingId = orderNursingId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNursingId() {
        return nursingId;
    }

    /**
     * Like the other setters, this stores the value as given, with no trimming or checks.
     */
    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }
}
