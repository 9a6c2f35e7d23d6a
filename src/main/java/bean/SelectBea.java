package bean;

/**
 * A beautician assigned to a consume row, with the wage text (parsed as a float) and whether the
 * wage may be edited.
 */
public class SelectBea {
    private String bId;
    private String name;
    private String wages;
    private boolean canEditWages;

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public boolean isCanEditWages() {
        return canEditWages;
    }

    public void setCanEditWages(boolean canEditWages) {
        this.canEditWages = canEditWages;
    }
}
