/*
 * Spring Data JPA repository for enquiry records keyed by a string id. It provides a custom query
 * that finds the highest existing id under a prefix, a four-field duplicate lookup, and derived
 * delete and exists methods. The service layer uses the prefix and duplicate queries when saving
 * new enquiries.
 */
package com.coder.user_enquiries.repository;

import com.coder.user_enquiries.model.UserEnquiries;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface UserEnquiriesRepository extends JpaRepository<UserEnquiries, String> {

    /**
     * The ordering puts longer ids first, so a suffix of 1000 ranks above 999 even though it sorts
     * lower as text. The caller passes a page of size one to get only the highest id.
     */
    @Query("""
SELECT u.userEnquiryId
FROM UserEnquiries u
WHERE u.userEnquiryId LIKE CONCAT(:prefix, '%')
ORDER BY LENGTH(u.userEnquiryId) DESC, u.userEnquiryId DESC
""")

    List<String> findTopEnquiryByPrefix(@Param("prefix") String prefix, Pageable pageable);

    /**
     * Matches on plain equality, so a null argument matches no row under SQL comparison rules.
     */
    @Query("""
SELECT u FROM UserEnquiries u
WHERE u.userEnquiryEmailId = :email
AND u.userEnquiryMobileNo = :mobile
AND u.userEnquiryType = :type
AND u.loginId = :loginId
""")
    List<UserEnquiries> checkDuplicateEnquiry(@Param("email") String email,
                                                  @Param("mobile") String mobile,
                                                  @Param("type") String type,
                                                  @Param("loginId") String loginId);


    void deleteByUserEnquiryId(String userEnquiryId);

    /**
     * Derived from the method name; checks the same four fields as checkDuplicateEnquiry but
     * returns only whether a match exists.
     */
    boolean existsByUserEnquiryEmailIdAndUserEnquiryMobileNoAndUserEnquiryTypeAndLoginId(
            String email, String mobile, String type, String loginId
    );



}
