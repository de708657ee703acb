/*
 * JPA entity for the user_enquiries table, holding one enquiry's contact details, type, message,
 * date, login and status; Lombok supplies accessors and both constructors.
 */
package com.coder.user_enquiries.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "user_enquiries")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserEnquiries {
    /**
     * The caller must assign this key, since no generator is declared; the controller builds it as
     * prefix/year/code.
     */
    @Id
    private String userEnquiryId;
    private String userEnquiryFullName;
    private String userEnquiryEmailId;
    private String userEnquiryMobileNo;
    private String userEnquiryGender;
    private String userEnquiryCity;
    private String userEnquiryState;
    private String userEnquiryCountry;
    private String userEnquiryType;
    private String userEnquiryMessage;
    private LocalDate userEnquiryDate;
    private String loginId;
    private String status;
}
