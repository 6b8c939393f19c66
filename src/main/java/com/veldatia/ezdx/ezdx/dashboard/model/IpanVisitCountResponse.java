package com.veldatia.ezdx.ezdx.dashboard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How many of a clinical user's IPAN visits were approved and how many rejected. A new instance
 * holds 0 and 0, which the dashboard treats as "nothing to show". Unknown JSON properties are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpanVisitCountResponse {

    private int approvedCount;
    private int rejectedCount;

    public IpanVisitCountResponse() {
    }

    public int getApprovedCount() {
        return approvedCount;
    }

    public void setApprovedCount(int approvedCount) {
        this.approvedCount = approvedCount;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    public void setRejectedCount(int rejectedCount) {
        this.rejectedCount = rejectedCount;
    }
}
