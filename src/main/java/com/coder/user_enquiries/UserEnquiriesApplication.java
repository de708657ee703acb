/*
 * Starts the Spring Boot application, which scans this package and its subpackages for components.
 */
package com.coder.user_enquiries;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class UserEnquiriesApplication {

	public static void main(String[] args) {
		SpringApplication.run(UserEnquiriesApplication.class, args);
	}

}
