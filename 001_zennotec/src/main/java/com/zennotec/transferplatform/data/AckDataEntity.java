/*
 * Exposes the fields of an acknowledgement record as typed getters and setters over the XML head
 * inherited from DataEntity, reading and writing through its OutConfigStore. Each key is a path
 * under "/Ack" with the attribute after "$", for example "/Ack/TaskInfo$Status". Missing values
 * fall back to each getter's default: null for strings and dates, -1 for secret level, 0 for jump
 * index and 1 for repeat count. getPriorId picks one identifier out of three candidates, and
 * getDataMsg builds a one-line summary around it.
 */
package com.zennotec.transferplatform.data;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class AckDataEntity extends DataEntity
{
   public static final int ACK_PRIORITY    = 5;
   public static final int ACK_REPEATCOUNT = 1;
   public static final int MAX_ACK_AVAILABLE = 10000;

   public AckDataEntity()
   {
      super();
   }
   
   /**
    * Delegates to DataEntity, where isClone decides whether the head is loaded into this entity's
    * own store or shared with the source.
    */
   public AckDataEntity(DataEntity entity, boolean isClone)
   {
      super(entity, isClone);
   }
   
   /**
    * Shares the source entity's head object, data array and file, so setters called here write
    * into the source's head as well.
    */
   public AckDataEntity(DataEntity entity)
   {
      super(entity);
   }
   
   /**
    * The key strings are instance fields, so they get their values only after the DataEntity
    * constructor returns; nothing run from that constructor can use them.
    */
   private String home = "/Ack";
   
   private String taskCompatibleIdKey  = home + "/TaskInfo$ID";
   private String taskIdKey            = home + "/TaskInfo$TaskIdentity";
   private String taskStatusKey        = home + "/TaskInfo$Status";
   private String taskErrCodeKey       = home + "/TaskInfo$ErrCode";
   private String jumpIndexKey         = home + "/TaskInfo$JumpIndex";
 
   private String sourAddressKey       = home + "/SendInfo$SourAddress";
   private String destAddressKey       = home + "/SendInfo$DestAddress";
   private String middleTransferKey    = home + "/SendInfo$MiddleTransfer";
   private String priorityKey          = home + "/SendInfo$Priority";
   private String repeatSendCountKey   = home + "/SendInfo$RepeatSendCount";
   private String onErrorKey           = home + "/SendInfo$OnError";
   private String createTimeKey        = home + "/SendInfo$CreateTime";
   private String timeOutKey           = home + "/SendInfo$TimeOut";
   private String identityKey          = home + "/SendInfo$Identity";
   private String secretLevelKey       = home + "/SendInfo$SecretLevel";
   private String srcDomainKey         = home + "/SendInfo$SrcDomain";
   private String destDomainKey        = home + "/SendInfo$DestDomain";
   
   public String getDestDomain()
   {
      return this.out.getString(destDomainKey, null);
   }

   public void setDestDomain(String domain)
   {
      this.out.setString(destDomainKey, domain);
   }

   public String getSrcDomain()
   {
      return this.out.getString(srcDomainKey, null);
   }

   public void setSrcDomain(String domain)
   {
      this.out.setString(srcDomainKey, domain);
   }

   public int getSecretLevel()
   {
      // Returns -1 when no secret level is stored.
      return this.out.getInt(secretLevelKey, -1);
   }

   public void setSecretLevel(int secretLevel)
   {
      this.out.setInt(secretLevelKey, secretLevel);
   }

   /**
    * Unlike the string getters, this read passes no default, so what it does for a missing key
    * depends on OutConfigStore; the same holds for status, error code and priority.
    */
   public int getTaskCompatibleId()
   {
      return this.out.getInt(taskCompatibleIdKey);
   }

   public void setTaskCompatibleId(int taskCompatibleId)
   {
      this.out.setInt(taskCompatibleIdKey, taskCompatibleId);
   }
   
   public String getTaskId()
   {
      return this.out.getString(taskIdKey, null);
   }

   public void setTaskId(String taskId)
   {
      this.out.setString(taskIdKey, taskId);
   }

   public int getJumpIndex()
   {
      // Returns 0 when no jump index is stored.
      return this.out.getInt(jumpIndexKey, 0);
   }

   public void setJumpIndex(int index)
   {
      this.out.setInt(jumpIndexKey, index);
   }

   public int getTaskStatus()
   {
      return this.out.getInt(taskStatusKey);
   }

   public void setTaskStatus(int taskStatus)
   {
      this.out.setInt(taskStatusKey, taskStatus);
   }

   public int getTaskErrCode()
   {
      return this.out.getInt(taskErrCodeKey);
   }

   public void setTaskErrCode(int taskErrCode)
   {
      this.out.setInt(taskErrCodeKey, taskErrCode);
   }

   public String getSourAddress()
   {
      return this.out.getString(sourAddressKey, null);
   }

   public void setSourAddress(String sourAddress)
   {
      this.out.setString(sourAddressKey, sourAddress);
   }

   public String getDestAddress()
   {
      return this.out.getString(destAddressKey, null);
   }

   public void setDestAddress(String destAddress)
   {
      this.out.setString(destAddressKey, destAddress);
   }

   public String getMiddleTransfer()
   {
      return this.out.getString(middleTransferKey, null);
   }

   public void setMiddleTransfer(String middleTransfer)
   {
      this.out.setString(middleTransferKey, middleTransfer);
   }

   public int getPriority()
   {
      return this.out.getInt(priorityKey);
   }

   public void setPriority(int priority)
   {
      this.out.setInt(priorityKey, priority);
   }

   /**
    * Falls back to a single send when no count is stored.
    */
   public int getRepeatSendCount()
   {
      return this.out.getInt(repeatSendCountKey, 1);
   }

   public void setRepeatSendCount(int repeatSendCount)
   {
      this.out.setInt(repeatSendCountKey, repeatSendCount);
   }

   public String getOnError()
   {
      return this.out.getString(onErrorKey, null);
   }

   public void setOnError(String onError)
   {
      this.out.setString(onErrorKey, onError);
   }

   /**
    * Dates go through the store's own date conversion and come back null when absent.
    */
   public Date getCreateTime()
   {
      return this.out.getDate(createTimeKey, null);
   }

   public void setCreateTime(Date createTime)
   {
      this.out.setDate(createTimeKey, createTime);
   }

   public Date getTimeOut()
   {
      return this.out.getDate(timeOutKey, null);
   }

   public void setTimeOut(Date timeOut)
   {
      this.out.setDate(timeOutKey, timeOut);
   }
   
   public String getIdentity()
   {
      return this.out.getString(identityKey, null);
   }

   public void setIdentity(String identity)
   {
      this.out.setString(identityKey, identity);
   }

   /**
    * Prefers the task identity, then the send identity, then the numeric compatible id. Blank
    * strings count as missing, so a task id of "  " falls through to the identity. The last step
    * always returns a string, even when both strings are absent.
    */
   public String getPriorId()
   {
      String id = getTaskId();
      if(StringUtils.isNotBlank(id))
      {
         return id;
      }
      id = getIdentity();
      if(StringUtils.isNotBlank(id))
      {
         return id;
      }
      id = String.valueOf(getTaskCompatibleId());
      return id;
   }
   
   public String getDataMsg()
   {
      // The five placeholders are filled in order: chosen id, source, destination, task status and
      // error code. Missing addresses are printed as the text null.
      String msg = "反馈的数据标识[%s]-来源[%s]-目的地[%s]-任务状态[%s]-任务错误码[%s]";
      String status = String.valueOf(getTaskStatus());
      String errorCode = String.valueOf(getTaskErrCode());
      String msg2 = String.format(msg, getPriorId(), getSourAddress(),
            getDestAddress(), status, errorCode);
      return msg2;
   }
}
