/*
 * Holds one salesperson option: an id, a display text, a selected marker and a commission rate,
 * all as strings with plain accessors.
 */
package formal.bean;

/**
 * 功    能： 营销师
 */

public class SalesMan {
    private String salesId;//生成的id 英文名
    private String salesText;//文本
    private String salesSelect;//是否选中
    /**
     * Kept as text; a caller computing a share must parse it and handle a null or malformed value.
     */
    private String salesRate;//抽成比例

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getSalesText() {
        return salesText;
    }

    public void setSalesText(String salesText) {
        this.salesText = salesText;
    }

    public String getSalesSelect() {
        return salesSelect;
    }

    public void setSalesSelect(String salesSelect) {
        this.salesSelect = salesSelect;
    }

    public String getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(String salesRate) {
        this.salesRate = salesRate;
    }
}
