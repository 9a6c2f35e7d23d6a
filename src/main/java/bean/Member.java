package bean;

/**
 * The member chosen in the member search, posted sticky to the screen that opened the search.
 */
public class Member {
    private String memberId;
    private String memberNo;
    private String memberName;
    private String memberType;

    public Member(String memberId, String memberNo, String memberName, String memberType) {
        this.memberId = memberId;
        this.memberNo = memberNo;
        this.memberName = memberName;
        this.memberType = memberType;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberType() {
        return memberType;
    }
}
