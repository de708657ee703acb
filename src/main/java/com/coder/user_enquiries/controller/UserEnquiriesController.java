/*
 * Exposes REST endpoints under /enquiry_service to read, bulk save, update and bulk delete enquiry
 * records. Each handler passes its request to the injected service and wraps the result in a
 * status response. Reads and updates of a single record join three path segments into the key. A
 * NoSuchElementException from the service becomes a 404 with its message.
 */
package com.coder.user_enquiries.controller;

import com.coder.user_enquiries.model.SaveToUserEnquiriesResponse;
import com.coder.user_enquiries.model.UserEnquiries;
import com.coder.user_enquiries.service.UserEnquiriesService;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/enquiry_service")
@AllArgsConstructor
public class UserEnquiriesController {

    /**
     * Lombok's all-args constructor sets this final field, so Spring injects the service through
     * that constructor.
     */
    @Autowired
    private final UserEnquiriesService enquiryService;

    @GetMapping("/single/{prefix}/{year}/{code}")
    public ResponseEntity<?> getSingleRecord(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code
    ) {
        try {
            // The key contains slashes, which one path variable cannot match, so it is rebuilt
            // from three segments: A, 24, 7 give A/24/7.
            String enquiryId = prefix + "/" + year + "/" + code;
            UserEnquiries enquiry = enquiryService.getSingleEnquiry(enquiryId);
            return ResponseEntity.ok(enquiry);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (Exception e) {
            // Any other failure becomes a 500 with the exception message as the body.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

    @GetMapping("/getAllEnquiry")
    public ResponseEntity<?> getAll(){
        List<UserEnquiries> result = enquiryService.getAllEnquiries();
        return ResponseEntity.ok(result);
    }

    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<UserEnquiries> enquiries){
        SaveToUserEnquiriesResponse result = enquiryService.saveAllEnquiries(enquiries);
        // Responds 201 with the service's summary of saved records and duplicate messages.
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

    @PutMapping("/update/{prefix}/{year}/{code}")
    public ResponseEntity<?> update(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @RequestBody UserEnquiries enquiry
    ) {
        try {
            String enquiryId = prefix + "/" + year + "/" + code;
            UserEnquiries updated = enquiryService.update(enquiryId, enquiry);
            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    /**
     * Deletion uses POST so the ids can travel as a JSON array in the body, and the service's
     * boolean is returned with 200.
     */
    @PostMapping("/delete-multiple-enquires")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> enquiryIds){
        boolean result = enquiryService.multipleDelete(enquiryIds);
        return ResponseEntity.ok(result);
    }

}
