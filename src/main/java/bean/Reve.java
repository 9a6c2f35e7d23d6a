/*
 * Holds one reservation slot's state: display text, employee, time and id, plus flags for start,
 * second start, booking and whether booking or the canvas option is possible. Most flags are
 * primitive booleans defaulting to false, and EmployeeId and the two statuses are ints defaulting
 * to 0. Only the arrival confirmation is a boxed Boolean, which starts as null.
 */
package bean;

public class Reve {
    private String Text;
    private boolean isStart;
    private boolean isTwoStart;
    /**
     * Stays 0 until set, so an unset employee reads the same as an id of 0.
     */
    private int EmployeeId;
    private int FirstStatus;
    private int TwoStatus;
    private boolean IsAppoint; // false 未预约， true 已预约
    private boolean IsCanReserve;
    private boolean IsCanvs;
    private String employeeName;
    private String reservationTime;
    private String reservationId;
    /**
     * Boxed, so it starts as null, and unboxing it before it is set throws NullPointerException.
     */
    private Boolean IsConfrimArrive;

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    /**
     * Returns the isStart field; the getter drops the prefix, so isStart() and setStart(...) form
     * the pair.
     */
    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public int getFirstStatus() {
        return FirstStatus;
    }

    public void setFirstStatus(int firstStatus) {
        FirstStatus = firstStatus;
    }

    public int getTwoStatus() {
        return TwoStatus;
    }

    public void setTwoStatus(int twoStatus) {
        TwoStatus = twoStatus;
    }

    public boolean isAppoint() {
        return IsAppoint;
    }

    public void setAppoint(boolean appoint) {
        IsAppoint = appoint;
    }

    public boolean isCanReserve() {
        return IsCanReserve;
    }

    public void setCanReserve(boolean canReserve) {
        IsCanReserve = canReserve;
    }

    public boolean isTwoStart() {
        return isTwoStart;
    }

    public void setTwoStart(boolean twoStart) {
        isTwoStart = twoStart;
    }

    public boolean isCanvs() {
        return IsCanvs;
    }

    public void setCanvs(boolean canvs) {
        IsCanvs = canvs;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * May return null when never set; Boolean.TRUE.equals(...) tests it without risking an
     * unboxing exception.
     */
    public Boolean getConfrimArrive() {
        return IsConfrimArrive;
    }

    public void setConfrimArrive(Boolean confrimArrive) {
        IsConfrimArrive = confrimArrive;
    }

}
