/*
 * Stores one DataEntity through EntitySet and DataStoreUtils into a temporary .dat file and reads
 * it back, comparing head and body. The head is a UTF-8 XML document, and the four-byte body
 * includes 0 and 0xff. The test then checks the stored file's first four bytes. Finally it reads
 * the same bytes with the last one cut off and expects an EOFException rather than a short entity.
 */
package com.zennotec.transferplatform.datamanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.zennotec.transferplatform.data.DataEntity;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntitySetStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storedEntityReadsBackAndTruncatedFileFails() throws Exception {
		DataEntity de = new DataEntity();
		de.setHeadData("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Data><Name>数据</Name></Data>".getBytes(StandardCharsets.UTF_8));
		de.setData(new byte[] { 0, 1, (byte) 0xff, 42 });
		EntitySet es = new EntitySet();
		es.parse(de);
		String path = new File(tmp.getRoot(), "1.dat").getPath();
		DataStoreUtils.write(path, es.getInputStream());

		DataEntity back;
		try (InputStream in = DataStoreUtils.read(path)) {
			back = new EntitySet().from(in);
		}
		assertArrayEquals(de.getHeadData(), back.getHeadData());
		assertArrayEquals(de.getData(), back.getData());

		byte[] stored = FileUtils.readFileToByteArray(new File(path));
		// Every stored file is expected to begin with these four fixed bytes.
		assertArrayEquals(new byte[] { 0x0f, (byte) 0xff, (byte) 0xff, (byte) 0xff }, Arrays.copyOf(stored, 4));
		try {
			// A file one byte short must throw EOFException; fail() is reached only if from
			// returns normally.
			new EntitySet().from(new ByteArrayInputStream(Arrays.copyOf(stored, stored.length - 1)));
			fail();
		} catch (EOFException expected) {
		}
	}
}
