/*
 * Describes one salesperson choice as four Strings: id, display text, selection state and rate.
 * The rate and selection are kept as text, so any arithmetic or comparison needs the caller to
 * parse them first.
 */
package bean;

public class SalesMan {
    private String salesId;
    private String salesText;
    private String salesSelect;
    private String salesRate;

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
