/*
 * Spring service that implements enquiry CRUD over a single repository. Batch saving assigns
 * sequential ids of the form ENQ/year/number, continuing from the highest id already stored for
 * the current year. Entries that match a stored record or an earlier entry in the same batch on
 * email, mobile, type and login id are skipped and reported. Lookups and updates of a missing id
 * throw NoSuchElementException.
 */
package com.coder.user_enquiries.serviceImpl;

import com.coder.user_enquiries.model.SaveToUserEnquiriesResponse;
import com.coder.user_enquiries.model.UserEnquiries;
import com.coder.user_enquiries.repository.UserEnquiriesRepository;
import com.coder.user_enquiries.service.UserEnquiriesService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class UserEnquiriesServiceImpl implements UserEnquiriesService {

    /**
     * Injected through the Lombok-generated constructor; it is the only state the methods share.
     */
    private final UserEnquiriesRepository enquiryRepository;

    @Override
    public UserEnquiries getSingleEnquiry(String userEnquiryId) {
        Optional<UserEnquiries> enquiryOp = enquiryRepository.findById(userEnquiryId);
        if (enquiryOp.isEmpty()) {
            throw new NoSuchElementException("Enquiry record does not exist!");
        }
        return enquiryOp.get();
    }

    @Override
    public List<UserEnquiries> getAllEnquiries() {
        return enquiryRepository.findAll();
    }

    @Override
    public synchronized SaveToUserEnquiriesResponse saveAllEnquiries(List<UserEnquiries> enquiries) {
        String prefix = "ENQ";
        int currentYear = Year.now().getValue();
        // Because the query filters by this prefix, numbering starts again from 1 in each new
        // year.
        String idPrefix = prefix + "/" + currentYear + "/";

        List<UserEnquiries> savedEnquiries = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();
        Set<List<String>> batchKeys = new HashSet<>();

        List<String> existingIds = enquiryRepository.findTopEnquiryByPrefix(
                idPrefix, PageRequest.of(0, 1)
        );

        int nextNumber = 1;
        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0);
            String[] parts = latestId.split("/");
            // An id such as ENQ/year/042 splits into three parts, and 42 + 1 gives 43. An id of
            // any other shape, or one with a non-numeric suffix, leaves numbering at 1.
            if (parts.length == 3) {
                try {
                    nextNumber = Integer.parseInt(parts[2]) + 1;
                } catch (NumberFormatException e) {
                    nextNumber = 1;
                }
            }
        }

        for (UserEnquiries u : enquiries) {
            // Duplicate check
            List<UserEnquiries> exists =
                    enquiryRepository.checkDuplicateEnquiry(
                            u.getUserEnquiryEmailId(),
                            u.getUserEnquiryMobileNo(),
                            u.getUserEnquiryType(),
                            u.getLoginId()
                    );

            // Arrays.asList compares by element values, so the HashSet detects repeated field
            // combinations within the batch.
            List<String> key = Arrays.asList(u.getUserEnquiryEmailId(), u.getUserEnquiryMobileNo(),
                    u.getUserEnquiryType(), u.getLoginId());
            // Short-circuiting means a key is added to the set only when no stored match exists. A
            // key with any null field skips the batch check, and its null also matches nothing in
            // the query, so it is never flagged.
            if (!exists.isEmpty() || (!key.contains(null) && !batchKeys.add(key))) {
                duplicateMessages.add("Enquiry already exists with Email: " + u.getUserEnquiryEmailId());
                continue;
            }

            // %03d pads to three digits, so 7 becomes 007, while 1000 stays four wide. The counter
            // advances only for accepted entries, so the batch gets consecutive numbers.
            String formattedNumber = String.format("%03d", nextNumber++);
            u.setUserEnquiryId(idPrefix + formattedNumber);
            u.setUserEnquiryDate(LocalDate.now());

            savedEnquiries.add(u);
        }

        // All accepted entries are written in one saveAll call; the response holds the entities it
        // returns.
        List<UserEnquiries> saved = enquiryRepository.saveAll(savedEnquiries);

        SaveToUserEnquiriesResponse response = new SaveToUserEnquiriesResponse();
        response.setSavedEnquiries(saved);
        response.setDuplicateMessages(duplicateMessages);

        return response;
    }

    @Override
    public UserEnquiries update(String userEnquiryId, UserEnquiries enquiry) {
        Optional<UserEnquiries> enquiryOp = enquiryRepository.findById(userEnquiryId);
        if (enquiryOp.isEmpty()) {
            throw new NoSuchElementException("Enquiry record does not exist!");
        }
        // Only the fields copied below change. The id, enquiry date and login id keep their stored
        // values.
        UserEnquiries db = enquiryOp.get();

        db.setUserEnquiryFullName(enquiry.getUserEnquiryFullName());
        db.setUserEnquiryEmailId(enquiry.getUserEnquiryEmailId());
        db.setUserEnquiryMobileNo(enquiry.getUserEnquiryMobileNo());
        db.setUserEnquiryGender(enquiry.getUserEnquiryGender());
        db.setUserEnquiryCity(enquiry.getUserEnquiryCity());
        db.setUserEnquiryState(enquiry.getUserEnquiryState());
        db.setUserEnquiryCountry(enquiry.getUserEnquiryCountry());
        db.setUserEnquiryType(enquiry.getUserEnquiryType());
        db.setUserEnquiryMessage(enquiry.getUserEnquiryMessage());
        db.setStatus(enquiry.getStatus());

        // Flushes at once, so the changes are written before the method returns.
        return enquiryRepository.saveAndFlush(db);
    }

    @Override
    public boolean multipleDelete(List<String> userEnquiryIds) {
        enquiryRepository.deleteAllById(userEnquiryIds);
        // Returns true whenever deleteAllById returns without throwing.
        return true;
    }
}
