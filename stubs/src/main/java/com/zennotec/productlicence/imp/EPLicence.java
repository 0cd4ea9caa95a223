// Stands in for the product's licence library, which can't be had; it always refuses.
package com.zennotec.productlicence.imp;

import com.zennotec.productlicence.Licence;

public class EPLicence implements Licence {

	/**
	 * Takes the platform's WorkDirectory (typed Object: stubs can't see 002's classes).
	 */
	public EPLicence(Object workDirectory) {
	}

	public boolean verify() {
		return false;
	}

	public String getProperty(String key) {
		return null;
	}
}
