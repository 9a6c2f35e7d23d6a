/*
 * Holds one payment option: an id, an amount, a display text and a selected marker, all as strings
 * with no parsing or checks.
 */
package formal.bean;

public class PayMode {
    private String payId;//英文名称
    private String payMoney;//支付金额
    private String payText;//文本
    /**
     * Selection is a String rather than a boolean, so callers must agree on which values mean
     * selected.
     */
    private String paySelect;//是否选中

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayText() {
        return payText;
    }

    public void setPayText(String payText) {
        this.payText = payText;
    }

    public String getPaySelect() {
        return paySelect;
    }

    public void setPaySelect(String paySelect) {
        this.paySelect = paySelect;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
}
