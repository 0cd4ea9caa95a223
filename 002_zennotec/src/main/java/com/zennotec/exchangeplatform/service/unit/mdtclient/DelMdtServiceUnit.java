/*
 * Deletes a named file from the MDT store and reports whether the deletion succeeded. The
 * I_SERVER_FILE_NAME input is first checked by isInsideDir against the store's absolute directory,
 * so a name that resolves outside the store is never passed to delFile and the result is false.
 * The boolean answer, or the exception, is returned in the OutService.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import java.io.File;
import java.io.IOException;

import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

public class DelMdtServiceUnit extends AbstractServiceUnit {

	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public static String I_SERVER_FILE_NAME = "I_SERVER_FILE_NAME";

	public String id() {
		return MTDClientServiceSymbol_1_X.del_mdt.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try{

			String fileName = in.getString(I_SERVER_FILE_NAME);

			// Stays false when the name is rejected, so callers cannot tell a refused name from a
			// failed delete.
			boolean b = false;
			// A null name bypasses the containment check and goes straight to delFile.
			if (fileName == null || isInsideDir(context(in).getMdtUtils().getAbsoluteDir(), fileName)) {
				b = context(in).getMdtUtils().delFile(fileName);
			}

			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO,b);
			serviceOut.putDataItem(data);
		}
		catch(Exception e){
			serviceOut.setException(e);
		}

		return serviceOut;
	}

	/**
	 * Canonicalizes the base and the target so ".." and links are resolved, then requires the
	 * target to lie strictly under the base. For example, base /data/mdt with name ../x gives
	 * /data/x and is refused, and the base itself or a sibling such as /data/mdt2 is refused as
	 * well. A null base is read as the working directory.
	 */
	private static boolean isInsideDir(String baseDir, String fileName) throws IOException {
		File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		String basePath = base.getPath();
		// Appending the separator keeps a sibling whose name shares the prefix from matching.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getPath().startsWith(prefix);
	}

}
