/*
 * Integration tests drive the enquiry HTTP endpoints through MockMvc against an in-memory H2
 * database, then check the JSON replies and the repository contents. Each test starts from an
 * empty table, so the expected enquiry numbers begin at 001 under the current year's prefix.
 * Helpers build one enquiry JSON object, send a body with a JSON content type, and wrap several
 * enquiries into one array posted to saveAll. The cases cover yearly numbering, duplicate-email
 * refusal, concurrent saves, single lookup, listing, editable-field updates and bulk delete.
 */
package com.coder.user_enquiries;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.user_enquiries.model.UserEnquiries;
import com.coder.user_enquiries.repository.UserEnquiriesRepository;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Overriding the datasource URL points the whole Spring context at a named in-memory H2 database
 * for these tests.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:user_enquiries_test")
@AutoConfigureMockMvc
class UserEnquiriesControllerTest {

    private static final String BASE = "/enquiry_service";
    /**
     * Computed from the current year when each test instance is built: a year Y gives "ENQ/Y/", so
     * the first saved enquiry is expected as "ENQ/Y/001".
     */
    private final String prefix = "ENQ/" + Year.now().getValue() + "/";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private UserEnquiriesRepository repository;

    @BeforeEach
    void clean() {
        // Emptying the table before each test lets numbering restart at 001 and stops
        // duplicate-email checks from seeing enquiries saved by other tests.
        repository.deleteAll();
    }

    /**
     * Mobile number, type and status are fixed, so cases differ only in name, email and login id;
     * values are inserted unescaped and must not contain quotes.
     */
    private static String enquiry(String name, String email, String loginId) {
        return """
                {"userEnquiryFullName":"%s","userEnquiryEmailId":"%s","userEnquiryMobileNo":"9000000001",
                 "userEnquiryType":"Admission","loginId":"%s","status":"OPEN"}""".formatted(name, email, loginId);
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Joins the objects with commas inside brackets, so two enquiries become "[{...},{...}]" and
     * no arguments give "[]".
     */
    private ResultActions saveAll(String... enquiries) throws Exception {
        return send(post(BASE + "/saveAll"), "[" + String.join(",", enquiries) + "]");
    }

    @Test
    void saveGivesYearlyNumbersAndReportsDuplicates() throws Exception {
        // Both enquiries are new, so they get 001 and 002 in either order, and the server stamps
        // today's date.
        saveAll(enquiry("Asha", "asha@example.com", "asha"), enquiry("Ravi", "ravi@example.com", "ravi"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.savedEnquiries[*].userEnquiryId").value(
                        containsInAnyOrder(prefix + "001", prefix + "002")))
                .andExpect(jsonPath("$.savedEnquiries[0].userEnquiryDate").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.duplicateMessages").isEmpty());

        // Asha's email is already stored and the second Meera repeats an email earlier in the same
        // batch, so only the first Meera is saved, as 003, with one message per refused entry in
        // batch order.
        saveAll(enquiry("Asha again", "asha@example.com", "asha"), enquiry("Meera", "meera@example.com", "meera"),
                enquiry("Meera again", "meera@example.com", "meera"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.savedEnquiries", hasSize(1)))
                .andExpect(jsonPath("$.savedEnquiries[0].userEnquiryId").value(prefix + "003"))
                .andExpect(jsonPath("$.duplicateMessages[0]")
                        .value("Enquiry already exists with Email: asha@example.com"))
                .andExpect(jsonPath("$.duplicateMessages[1]")
                        .value("Enquiry already exists with Email: meera@example.com"));
        mvc.perform(get(BASE + "/getAllEnquiry")).andExpect(jsonPath("$", hasSize(3)));

        // These rows go straight to the repository with suffixes 999 and 1000; expecting 1001 next
        // checks that the following number comes after the numerically largest suffix, not the
        // text-wise largest "999", and grows past three digits.
        for (String number : new String[] {"999", "1000"}) {
            UserEnquiries old = new UserEnquiries();
            old.setUserEnquiryId(prefix + number);
            repository.save(old);
        }
        saveAll(enquiry("Kiran", "kiran@example.com", "kiran"))
                .andExpect(jsonPath("$.savedEnquiries[0].userEnquiryId").value(prefix + "1001"));
    }

    @Test
    void concurrentSavesKeepEveryEnquiry() throws Exception {
        // Forty single-enquiry saves with distinct emails run on four threads; lost or colliding
        // saves would show up as a count below 40.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Callable<ResultActions>> saves = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            String email = "p" + i + "@example.com";
            saves.add(() -> saveAll(enquiry("P", email, "p")).andExpect(status().isCreated()));
        }
        // invokeAll waits for every task, and get rethrows a failed status expectation from inside
        // a task, so a failure on a worker thread still fails the test.
        for (Future<ResultActions> save : pool.invokeAll(saves)) {
            save.get();
        }
        pool.shutdown();
        assertEquals(40, repository.count());
    }

    @Test
    void getOneFindsSavedAndRefusesUnknown() throws Exception {
        saveAll(enquiry("Asha", "asha@example.com", "asha"));

        mvc.perform(get(BASE + "/single/" + prefix + "001"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.userEnquiryFullName").value("Asha"));
        // An unknown id answers 404 with a plain-text message rather than JSON.
        mvc.perform(get(BASE + "/single/" + prefix + "999"))
                .andExpect(status().isNotFound())
                .andExpect(content().string("Enquiry record does not exist!"));
    }

    @Test
    void listAnswersEverySavedEnquiry() throws Exception {
        saveAll(enquiry("Asha", "asha@example.com", "asha"), enquiry("Ravi", "ravi@example.com", "ravi"));

        mvc.perform(get(BASE + "/getAllEnquiry"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].userEnquiryFullName").value(containsInAnyOrder("Asha", "Ravi")));
    }

    @Test
    void updateChangesEditableFieldsAndRefusesUnknown() throws Exception {
        saveAll(enquiry("Asha", "asha@example.com", "asha"));
        // Besides name, email, city and status, the body also tries to change loginId and the
        // enquiry date.
        String changed = """
                {"userEnquiryFullName":"Asha Rao","userEnquiryEmailId":"rao@example.com","userEnquiryCity":"Pune",
                 "status":"CLOSED","loginId":"someone","userEnquiryDate":"2000-01-01"}""";

        // The id comes from the path, and loginId and date keep their stored values, showing those
        // two fields are not changed by update.
        send(put(BASE + "/update/" + prefix + "001"), changed)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.userEnquiryId").value(prefix + "001"))
                .andExpect(jsonPath("$.userEnquiryFullName").value("Asha Rao"))
                .andExpect(jsonPath("$.userEnquiryEmailId").value("rao@example.com"))
                .andExpect(jsonPath("$.userEnquiryCity").value("Pune"))
                .andExpect(jsonPath("$.status").value("CLOSED"))
                .andExpect(jsonPath("$.loginId").value("asha"))
                .andExpect(jsonPath("$.userEnquiryDate").value(LocalDate.now().toString()));
        mvc.perform(get(BASE + "/single/" + prefix + "001")).andExpect(jsonPath("$.status").value("CLOSED"));
        send(put(BASE + "/update/" + prefix + "999"), changed).andExpect(status().isNotFound());

        // Changing only the type gives a second copy with the same email; the test expects an
        // enquiry numbered 003 to accept an update carrying the first copy's body, and a later
        // save of that body to return 201 with nothing saved.
        String asha = enquiry("Asha", "asha@example.com", "asha");
        saveAll(asha, asha.replace("Admission", "Fees"));
        send(put(BASE + "/update/" + prefix + "003"), asha).andExpect(status().isOk());
        saveAll(asha).andExpect(status().isCreated()).andExpect(jsonPath("$.savedEnquiries").isEmpty());
    }

    @Test
    void deleteSeveralRemovesListedIdsOnly() throws Exception {
        saveAll(enquiry("Asha", "asha@example.com", "asha"), enquiry("Ravi", "ravi@example.com", "ravi"),
                enquiry("Meera", "meera@example.com", "meera"));

        // The list includes 999, which was never saved; the call still answers "true".
        send(post(BASE + "/delete-multiple-enquires"),
                "[\"" + prefix + "001\",\"" + prefix + "003\",\"" + prefix + "999\"]")
                .andExpect(status().isOk())
                .andExpect(content().string("true"));
        // Only the id left out of the delete list remains.
        mvc.perform(get(BASE + "/getAllEnquiry"))
                .andExpect(jsonPath("$[*].userEnquiryId").value(containsInAnyOrder(prefix + "002")));
    }
}
