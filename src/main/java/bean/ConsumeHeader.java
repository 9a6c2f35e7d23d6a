package bean;

/**
 * One row of the consume category list: either a header for a reservation order (isHeader true,
 * with its number/time, debt and type|status texts) or a content row holding the consumable item
 * in t.
 */
public class ConsumeHeader {
    public boolean isHeader;
    public String header;
    public ConsumeContent t;
    private String noAndTime;
    private String debt;
    private String typeAndStatus;

    public ConsumeHeader(boolean isHeader, String header, String noAndTime, String debt, String typeAndStatus) {
        this.isHeader = isHeader;
        this.header = header;
        this.noAndTime = noAndTime;
        this.debt = debt;
        this.typeAndStatus = typeAndStatus;
    }

    public ConsumeHeader(ConsumeContent t) {
        this.isHeader = false;
        this.t = t;
    }

    public String getNoAndTime() {
        return noAndTime;
    }

    public String getDebt() {
        return debt;
    }

    public String getTypeAndStatus() {
        return typeAndStatus;
    }
}
