/*
 * Contract for reading, batch-saving with duplicate reporting, updating and bulk-deleting enquiry
 * records identified by string ids.
 */
package com.coder.user_enquiries.service;

import com.coder.user_enquiries.model.SaveToUserEnquiriesResponse;
import com.coder.user_enquiries.model.UserEnquiries;

import java.util.List;

public interface UserEnquiriesService {

    UserEnquiries getSingleEnquiry(String userEnquiryId);

    List<UserEnquiries> getAllEnquiries();

    SaveToUserEnquiriesResponse saveAllEnquiries(List<UserEnquiries> userEnquiries);

    UserEnquiries update(String userEnquiryId, UserEnquiries userEnquiries);

    boolean multipleDelete(List<String> userEnquiryIds);
}
