/*
 * Holds one sign-up request as six private strings, each with a public getter and setter, so a
 * mapper can build the object or write it out by property name.
 */
package dorledor.apptive.jo.Objects;

/**
 * A business sign-up request from the business dialog, pushed under Businesses.
 */
public class Business {

    private String businessName;
    private String applicantName;
    private String category;
    private String phone;
    private String email;
    private String source;

    /**
     * Left empty so a mapper can create the object and fill it through the setters; every field
     * starts null.
     */
    public Business() {
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
