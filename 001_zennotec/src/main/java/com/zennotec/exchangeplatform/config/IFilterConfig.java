/*
 * Copy filter: keys for which contain returns true are skipped.
 */
package com.zennotec.exchangeplatform.config;

public interface IFilterConfig
{
	boolean contain(String key);
}
