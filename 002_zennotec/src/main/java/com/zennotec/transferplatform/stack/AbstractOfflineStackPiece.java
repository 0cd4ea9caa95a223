/*
 * Base for offline stack pieces that verifies a received file against the ".md5" sidecar beside
 * it. digestMd5Verify computes the file's MD5 and compares it with the first line of the sidecar.
 * A mismatch, a read failure or a digest failure renames the file with a ".md5_invalid" suffix and
 * throws. A missing sidecar is accepted when the configuration says to ignore files without MD5.
 */
package com.zennotec.transferplatform.stack;

import com.zennotec.summer.component.dataexchange.core.util.FileUtil;
import com.zennotec.summer.component.dataexchange.core.util.MD5;
import com.zennotec.transferplatform.io.DataUtil;

import java.io.BufferedReader;
import java.io.FileReader;

public abstract class AbstractOfflineStackPiece extends AbstractStackPiece {

	/**
	 * Appended after ".md5_invalid", so "a.dat" becomes "a.dat.md5_invalid.ERROR" when
	 * verification fails.
	 */
	protected String error = ".ERROR";
	
	  
    /**
     * md5验证
     * @param filePath
     * @param runtime
     */  
	protected void digestMd5Verify(String filePath, String runtime) throws Exception {
         // A mismatch is recorded and handled after the try blocks, outside their catch handlers.
         boolean md5Mismatch = false;
         try {
			MD5 md5=new MD5();
			 String md5Code = md5.getFileMD5String(filePath);
			 
			 String md5FileName=filePath+".md5";
			
			 // A missing sidecar is only tolerated when the ignore flag is set; otherwise opening
			 // it below fails and the file is marked invalid.
			 if((!DataUtil.isFileAndExist(md5FileName)) && tsConfig.isIgnoreFileNoMd5()){
				 String msg = "MD5校验处理栈片[%s]运行时[%s]文件[%s]MD5验证成功";
				 msg = String.format(msg, name(), runtime, filePath);
				 sysLog.debug(msg);
				 return;
			 }
			 
			 BufferedReader input = null;
			 try{
				 input=new BufferedReader(new FileReader(md5FileName));
				 // Only the first line is compared; an empty sidecar yields null, which never
				 // equals the computed digest.
				 String fileMd5Code=input.readLine();
				 input.close();
				 if(!md5Code.equals(fileMd5Code)){
					 md5Mismatch = true;
				 } else {
					 String msg = "MD5校验处理栈片[%s]运行时[%s]文件[%s]MD5验证成功";
					 msg = String.format(msg, name(), runtime, filePath);
					 sysLog.debug(msg);
				 }
			 }catch(Exception error){
				 sysLog.error(error);
				 FileUtil.closeInputStream(input);
				 throwMd5InvalidException(filePath, runtime);
			 }
		  }catch(Exception e){
			  e.printStackTrace();
			  throwMd5InvalidException(filePath, runtime);
		  }
		  if(md5Mismatch){
			  throwMd5InvalidException(filePath, runtime);
		  }
      }
/**
 * 抛出MD5无效异常
 * @param filePath
 * @param runtime
 */
      private void throwMd5InvalidException(String filePath, String runtime) throws Exception {
         // The file is renamed before the exception is thrown, so it no longer sits under its
         // original name.
         DataUtil.renameTo(filePath,filePath +".md5_invalid"+error);
         String msg = "MD5校验处理栈片[%s]运行时[%s]文件[%s]MD5验证失败,验证码无效";
         msg = String.format(msg, name(), runtime, filePath);
         throw new Exception(msg);
      }
}
