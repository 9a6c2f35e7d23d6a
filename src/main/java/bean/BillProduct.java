/*
 * A plain Serializable data holder for one bill line: text fields with getters and setters, a
 * member-discount flag, and a list of Nursing items.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product, meal or member card on a bill. It travels to the checkout screen inside an Intent
 * Bundle, so it is Serializable (its nursing items are too). Prices and counts are text: price
 * parses as a float, count and times as ints.
 */
public class BillProduct implements Serializable {
    /**
     * Explicit version id; changing it makes instances serialized with the old value fail to read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private String bId;
    private String no;
    private String name;
    private String activityPrice;
    private String originalPrice;
    private String price;
    /**
     * ProductAdapter treats type "5" and "11" specially, showing times and paid-plus-gift counts;
     * any other type shows originalPrice.
     */
    private String type;
    private String timesOfPaied;
    private String timesOfGift;
    /**
     * "0" not ticked, "1" ticked in the product picker.
     */
    private String productSelect;
    private String count;
    private String consumeRate;
    /**
     * A primitive, so it is false until set and is never null.
     */
    private boolean memberDiscount;
    /**
     * Written out together with the object when serialized; a null list reads back as null.
     */
    private List<Nursing> item;

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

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

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimesOfPaied() {
        return timesOfPaied;
    }

    public void setTimesOfPaied(String timesOfPaied) {
        this.timesOfPaied = timesOfPaied;
    }

    public String getTimesOfGift() {
        return timesOfGift;
    }

    public void setTimesOfGift(String timesOfGift) {
        this.timesOfGift = timesOfGift;
    }

    /**
     * May be null on a new instance; ProductAdapter treats anything but "1" as unticked, and a tap
     * on an unticked row sets "1".
     */
    public String getProductSelect() {
        return productSelect;
    }

    public void setProductSelect(String productSelect) {
        this.productSelect = productSelect;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getConsumeRate() {
        return consumeRate;
    }

    public void setConsumeRate(String consumeRate) {
        this.consumeRate = consumeRate;
    }

    public boolean isMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(boolean memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public List<Nursing> getItem() {
        return item;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getItem.
     */
    public void setItem(List<Nursing> item) {
        this.item = item;
    }
}
