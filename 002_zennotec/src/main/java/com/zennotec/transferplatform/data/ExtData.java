/*
 * Wraps a JSONObject, and each getter or setter reads or writes one fixed key. valueOf keeps the
 * object it is given rather than copying it. Setters therefore change the task's own extInfo, and
 * toJson returns that same object.
 */
package com.zennotec.transferplatform.data;

import net.sf.json.JSONObject;

/**
 * 任务附加信息：保存在任务的extInfo中，随任务文件存储，重启后由valueOf读回。
 * 与DataPushInfo一样是JSONObject的一层外观，每个属性对应一个键；键名写入任务文件，不可更改。
 * 缺少的键读出为空字符串（数据大小为0）。
 */
public class ExtData {

	private JSONObject json;

	public ExtData() {
		json = new JSONObject();
	}

	/**
	 * 保留传入的对象本身，所以这里的设置会改变任务的extInfo
	 */
	private ExtData(JSONObject json) {
		this.json = json;
	}

	public static ExtData valueOf(JSONObject json) {
		// A null argument yields a new empty object that is attached to no task, so values set
		// afterwards reach the task only if the caller stores toJson() back.
		return new ExtData(json == null ? new JSONObject() : json);
	}

	public JSONObject toJson() {
		return json;
	}

	public String getDataName() {
		return json.optString("dataName");
	}

	public void setDataName(String dataName) {
		json.put("dataName", dataName);
	}

	public String getDest() {
		return json.optString("dest");
	}

	public void setDest(String dest) {
		json.put("dest", dest);
	}

	public String getSrc() {
		return json.optString("src");
	}

	public void setSrc(String src) {
		json.put("src", src);
	}

	public String getReceiver() {
		return json.optString("receiver");
	}

	public void setReceiver(String receiver) {
		json.put("receiver", receiver);
	}

	public String getSender() {
		return json.optString("sender");
	}

	public void setSender(String sender) {
		json.put("sender", sender);
	}

	public String getSrcDomain() {
		return json.optString("srcDomain");
	}

	public void setSrcDomain(String srcDomain) {
		json.put("srcDomain", srcDomain);
	}

	public String getDestDomain() {
		return json.optString("destDomain");
	}

	public void setDestDomain(String destDomain) {
		json.put("destDomain", destDomain);
	}

	public String getId() {
		return json.optString("id");
	}

	public void setId(String id) {
		json.put("id", id);
	}

	public String getJumpDest() {
		return json.optString("jumpDest");
	}

	public void setJumpDest(String jumpDest) {
		json.put("jumpDest", jumpDest);
	}

	public String getDataStoreId() {
		return json.optString("dataStoreId");
	}

	public void setDataStoreId(String dataStoreId) {
		json.put("dataStoreId", dataStoreId);
	}

	public long getDataSize() {
		// optLong returns 0 when the key is absent or its value cannot be read as a number.
		return json.optLong("dataSize");
	}

	public void setDataSize(long dataSize) {
		json.put("dataSize", dataSize);
	}

	/**
	 * 附加说明，如中转次数、反馈状态
	 */
	public void setExt(String ext) {
		json.put("ext", ext);
	}
}
