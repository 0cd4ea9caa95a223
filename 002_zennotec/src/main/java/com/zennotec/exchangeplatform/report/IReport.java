/*
 * Contract for a report that renders itself as one HTML string.
 */
package com.zennotec.exchangeplatform.report;

public interface IReport {
    String getHtml();
}
