/*
 * A source of health-check message lines, implemented by a local center that runs the checks
 * itself and by a center that fetches them from a remote service.
 */
package com.zennotec.exchangeplatform.detect;

import java.util.List;

public interface IDetectCenter {

	public List<String> test();
}
