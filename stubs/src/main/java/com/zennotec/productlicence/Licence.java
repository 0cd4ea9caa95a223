// Stands in for the product's licence library, which can't be had; its one licence always refuses.
package com.zennotec.productlicence;

public interface Licence {

	boolean verify() throws Exception;

	String getProperty(String key);
}
