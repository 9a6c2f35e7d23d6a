/*
 * Serializable holder for a nursing id, a consume rate and a source type, all kept as text with
 * plain getters and setters and no checks. Being Serializable lets it pass through Java
 * serialization, for example as an Intent extra.
 */
package formal.bean;

import java.io.Serializable;

public class Nursing implements Serializable {
    private String nursingId;
    private String consumeRate;
    private String sourceType;

    public String getNursingId() {
        return nursingId;
    }

    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }

    public String getConsumeRate() {
        return consumeRate;
    }

    public void setConsumeRate(String consumeRate) {
        this.consumeRate = consumeRate;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
