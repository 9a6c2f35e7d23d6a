/*
 * A plain holder for a coupon's id, money, type, red type and display name, all kept as text with
 * getters and setters.
 */
package bean;

/**
 * A coupon choice at checkout. The placeholder entries have empty id, money and type.
 */
public class Coupons {
    /**
     * Every field is null until its setter runs.
     */
    private String couponsId;
    private String couponsMoney;
    private String couponsType;
    private String couponsRedType;
    private String couponsName;

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getCouponsMoney() {
        return couponsMoney;
    }

    public void setCouponsMoney(String couponsMoney) {
        this.couponsMoney = couponsMoney;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    public String getCouponsRedType() {
        return couponsRedType;
    }

    public void setCouponsRedType(String couponsRedType) {
        this.couponsRedType = couponsRedType;
    }

    /**
     * CouponsAdapter shows this text in each row; a null name shows as an empty row.
     */
    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }
}
