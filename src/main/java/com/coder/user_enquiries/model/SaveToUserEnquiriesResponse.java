/*
 * Bulk-save result: the records stored plus text messages about duplicates.
 */
package com.coder.user_enquiries.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToUserEnquiriesResponse {
    private List<UserEnquiries> savedEnquiries;
    private List<String> duplicateMessages;
}
