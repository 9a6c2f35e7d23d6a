/*
 * Plain holder for one reservation's state: an id, an employee id and name, a time, a display
 * text, and two int status codes. It also keeps flags for started, second started, can reserve,
 * appointed, moving on and arrival confirmed. Every field is set and read through plain accessors;
 * nothing is derived, and the class does not tie the flags to the status codes.
 */
package formal.bean;

/**
 * 功    能： 预约 基类
 */

public class Reve {
    private String reservationId;
    /**
     * An int, so an unset employee id reads as 0 rather than null.
     */
    private int EmployeeId;
    private String reservationTime, employeeName;
    private boolean IsCanvs;//是否可以点击下一步
    private String Text;
    private boolean isStart;
    /**
     * Status codes are plain ints with no range check here; unset, they read 0.
     */
    private int FirstStatus;
    private boolean IsCanReserve;
    private boolean IsAppoint;
    private int TwoStatus;
    private boolean isTwoStart;
    /**
     * The only boxed flag, so it starts null and getConfrimArrive can return null where the other
     * flags default to false.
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

    public Boolean getConfrimArrive() {
        return IsConfrimArrive;
    }

    public void setConfrimArrive(Boolean confrimArrive) {
        IsConfrimArrive = confrimArrive;
    }
}
