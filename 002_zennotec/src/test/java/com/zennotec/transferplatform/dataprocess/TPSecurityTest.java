/*
 * Builds TPSecurity on a deep-stubbed mock context whose local config gives a GlobalConfig over a
 * mocked config center, so no encryption class name is stored. The test then expects encryptData
 * and decryptData each to return the input bytes unchanged.
 */
package com.zennotec.transferplatform.dataprocess;

import static org.junit.Assert.assertArrayEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TPSecurityTest {

	@Test
	public void defaultEncryptionReturnsSameBytes() {
		// No EncryptionClassName stored: the default class name is loaded.
		GlobalConfig gc = new GlobalConfig(mock(IConfigCenter.class));
		PlatformContext c = mock(PlatformContext.class, RETURNS_DEEP_STUBS);
		// RETURNS_DEEP_STUBS lets the chained call localConfig().getGlobalConfig() be stubbed in
		// one statement.
		when(c.localConfig().getGlobalConfig()).thenReturn(gc);
		TPSecurity s = new TPSecurity(c);
		// The input mixes multi-byte UTF-8 with a zero byte, so any change to the bytes shows in
		// the comparison.
		byte[] data = "数据\0\u00ff".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(data, s.encryptData(data));
		assertArrayEquals(data, s.decryptData(data));
	}
}
