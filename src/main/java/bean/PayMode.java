/*
 * Describes one payment option as four Strings: id, display text, selection state and amount.
 * Nothing is parsed or validated, so the money and selection values are whatever text the caller
 * set.
 */
package bean;

public class PayMode {
    private String payId;
    private String payText;
    private String paySelect;
    private String payMoney;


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
