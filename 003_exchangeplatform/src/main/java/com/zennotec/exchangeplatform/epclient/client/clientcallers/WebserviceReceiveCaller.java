/*
 * Fetches one stored payload from the exchange platform by store id and writes it to a local file.
 * call() first downloads the data through getData, which asks getDataByID for a Base64 string,
 * decodes it and decompresses it. It then resolves the target path with getAbsFilePath, which may
 * make a second remote call for the header to build the name. A null payload deletes any existing
 * target file and fails the call, and every failure is logged with the store id and rethrown.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataByIDCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataHeaderInfoCaller;
import com.zennotec.exchangeplatform.epclient.utils.Compression;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.axis.encoding.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebserviceReceiveCaller extends AbstractClientCaller {

    public static final Log logger = LogFactory
            .getLog(WebserviceReceiveCaller.class);

    /**
     * Directory prefix that getAbsFilePath normalises in place: null becomes "" and a missing
     * File.separator is appended, so repeated calls leave it unchanged.
     */
    private String localFilePath;

    /**
     * When null or empty, the file name is taken from the remote header instead.
     */
    private String localFileName;

    private String storeId;

    public WebserviceReceiveCaller(String storeId, String localFilePath) {
        this.localFilePath = localFilePath;
        this.storeId = storeId;
    }
    
    public WebserviceReceiveCaller(String storeId, String localFilePath,
            String localFileName) {
        this.localFilePath = localFilePath;
        this.storeId = storeId;
        this.localFileName = localFileName;
    }

    @Override
    public void call() throws Exception {
        try {
            // Data is fetched before the path is resolved, so a missing payload still triggers the
            // header lookup and then the delete below.
            byte[] data = getData(storeId);
            String fileName = getAbsFilePath();

            File localFilePathFile = new File(fileName);
            if (data == null) {
                localFilePathFile.delete();
                throw new Exception("get data is null storeid:" + storeId);
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(localFilePathFile);
                fos.write(data);
            }
            catch (IOException e) {
                throw e;
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error(
                    "receive file with webservice error:storeId:" + storeId, e);
            throw e;
        }
    }

    private String getAbsFilePath() throws Exception {
        String fileName = null;
        if (null == localFilePath) {
            localFilePath = "";
        }
        else if (!localFilePath.endsWith(File.separator)) {
            localFilePath += File.separator;
        }
        if (StringUtils.isEmpty(localFileName)) {
            GetDataHeaderInfoCaller caller = new GetDataHeaderInfoCaller(
                    storeId);
            doCaller(caller);
            SendDataEntity dataHeadInfo = caller.getDataHeadInfo();
            // Example: localFilePath "/data/in", source address "A" and file name "x.txt" give
            // "/data/in/(A)x.txt".
            fileName = localFilePath + "(" + dataHeadInfo.getSourAddress()
                    + ")" + dataHeadInfo.getFileName();
            // Rejects header names that leave the folder; with the same folder, a file name
            // "../etc/p" canonicalises to "/data/etc/p", which lacks the "/data/in/" prefix and
            // raises IOException.
            checkInsideFolder(localFilePath, fileName);
        }
        else {
            fileName = localFilePath + localFileName;
        }

        return fileName;
    }

    private static void checkInsideFolder(String folder, String path)
            throws IOException {
        // An empty folder means the working directory; the separator appended below stops
        // "/data/in" from accepting a sibling such as "/data/inbox".
        String base = new File(folder.length() == 0 ? "." : folder)
                .getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String target = new File(path).getCanonicalPath();
        if (!target.startsWith(base)) {
            throw new IOException("invalid file name: " + path);
        }
    }

    /**
     * 根据数据ID提取数据
     * 
     * @param taskId
     *            数据存放Id
     * @return 提取到的数据
     * @throws Exception
     */
    public byte[] getData(String taskId) throws Exception {
        String sData = getDataString(taskId);
        // A null or empty string yields null without decoding; a decode or decompress failure is
        // logged and also yields null, which call() reports as missing data.
        if (sData != null && !sData.equals("")) {
            byte[] resultData = null;
            try {
                byte[] bData = null;
                bData = Base64.decode(sData);
                resultData = Compression.decompressData(bData);
            }
            catch (Exception e) {
                logger.error("task id : " + taskId, e);
            }
            return resultData;
        }
        return null;
    }

    public String getDataString(String taskId) throws Exception {
        String str = getDataByID(taskId);
        return str;
    }

    /**
     * 根据数据ID提取数据
     * 
     * @param taskId
     * @return 数据字符串
     * @throws Exception
     */
    private String getDataByID(String taskId) throws Exception {
        GetDataByIDCaller caller = new GetDataByIDCaller(taskId);
        // Copies the inherited authentication and secret level onto the per-request caller, then
        // runs it against the inherited service endpoint.
        caller.setAuthentication(authentication);
        caller.setSecretLevel(secretLevel);
        caller.call(callService, serviceAdress);
        return caller.getData();
    }

    @Override
    public String service() {
        return null;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getLocalFileName() {
        return localFileName;
    }
    
}
