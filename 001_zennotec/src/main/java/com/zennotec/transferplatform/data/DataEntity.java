/*
 * Holds one transferable record: an XML head kept in an XmlConfigStore, an optional byte payload,
 * an optional file and a store id. toByte joins the head bytes, the "|TP|" splitter and the
 * payload. parse cuts such bytes back apart at the first splitter. Subclasses read and write head
 * values through out, which wraps the same store as dataHead.
 */
package com.zennotec.transferplatform.data;

import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class DataEntity
{
   public DataEntity()
   {
   }
   
   public DataEntity(DataEntity entity, boolean isClone)
   {
      // With isClone, the entity keeps its own store and loads the source head into it. Otherwise
      // it adopts the source's head object, so later edits show up in both entities.
      if(isClone)
      {
         this.dataHead.load(entity.getHead());
      }
      else
      {
         this.dataHead = entity.getHead();
      }
      // out is rebuilt so that it wraps whichever store dataHead now points to.
      this.out = new OutConfigStore(this.dataHead);
      // The payload array and the file are shared references, not copies.
      this.data = entity.getData();
      this.file = entity.getFile();
   }

   public DataEntity(DataEntity entity)
   {
      this.dataHead = entity.getHead();
      this.out = new OutConfigStore(this.dataHead);
      this.data = entity.getData();
      this.file = entity.getFile();
   }
   
   public XmlConfigStore getHead()
   {
      return this.dataHead;
   }
 
   public byte[] getHeadData() throws Exception
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      dataHead.update(baos); 
      byte[] head = baos.toByteArray();
      
      return head;
   }
   
   public String getHeadString() throws Exception
   {
      String x = dataHead.buildDocument().asXML();
      
      return x;
   }
   
   public byte[] getData()
   {
      return this.data;
   }

   public void setData(byte[] data)
   {
      this.data = data;
   }

   /**
    * Loads into the existing store, so out keeps seeing the new head.
    */
   public void setHeadData(byte[] headData) throws Exception
   {
      ByteArrayInputStream in = new ByteArrayInputStream(headData);
      this.dataHead.load(in);
   }

   public byte[] toByte() throws Exception
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      dataHead.update(baos); 
      byte[] head = baos.toByteArray();
      
      byte[] split = SPLITTER_CHARS.getBytes();
      int hLength = head.length;
      int dLength = data.length;
      int slength = SPLITTER_CHARS.length();
   
      byte[] result = null;
   
      // The splitter is written only when there is a payload. A 100-byte head with 20 payload
      // bytes gives 124 bytes with the payload at offset 104, while an empty payload gives just
      // the 100 head bytes.
      if (dLength > 0)
      {
         result = new byte[hLength + dLength + slength];
      }
      else
      {
         result = new byte[hLength];
      }
   
      System.arraycopy(head, 0, result, 0, hLength);
   
      if (dLength > 0)
      {
         System.arraycopy(split, 0, result, hLength, slength);
         System.arraycopy(data, 0, result, hLength + slength, dLength);
      }
   
      return result;
   }
   
   public void parse(byte[] dataEntity) throws Exception
   {
      // The head must not contain the splitter, because both parts are cut at its first
      // occurrence.
      this.data = parseData(dataEntity);
      byte[] head = parseHead(dataEntity);
      ByteArrayInputStream in = new ByteArrayInputStream(head);
      this.dataHead.load(in);
   }
   
   private byte[] parseHead(byte[] fileData)
   {
      if (null == fileData)
      {
         return new byte[0];
      }
      int iPos = findFirst(fileData);
      
      // Without a splitter the whole array is head, and a splitter at offset 0 means an empty
      // head.
      if (iPos == -1)
      {
         return fileData;
      }
      if (iPos <= 0)
      {
         return new byte[0];
      }
   
      byte[] data = new byte[iPos];
      System.arraycopy(fileData, 0, data, 0, iPos);
   
      return data;
   }

   private byte[] parseData(byte[] fileData)
   {
      if (null == fileData)
      {
         return new byte[0];
      }
      int iPos = findFirst(fileData);
      
      // This is computed before the iPos check; when iPos is -1 the value is discarded by the
      // branch below. For 124 bytes with the splitter at 100, it gives 20.
      int iDataLength = fileData.length - iPos - SPLITTER_CHARS.length();
      
      if ((iPos < 0) || (iDataLength <= 0))
      {
         return new byte[0];
      }
      byte[] data = new byte[iDataLength];
      System.arraycopy(fileData, iPos + SPLITTER_CHARS.length(), data, 0, iDataLength);
   
      return data;
   }
   
   private int findFirst(byte[] data)
   {
      // Each byte is compared with the splitter's characters, which matches byte for byte because
      // the splitter is ASCII. The last start tried is the array length minus 4.
      for (int i = 0; i < data.length - SPLITTER_CHARS.length() + 1; i++)
      {
         boolean bEqual = true;
         
         for (int j = 0; j < SPLITTER_CHARS.length(); j++)
         {
            if (data[i + j] == SPLITTER_CHARS.charAt(j))
            {
               continue;
            }
            bEqual = false;
            break;
         }
   
         if (bEqual)
         {
            return i;
         }
      }
      return -1;
   }
   
   /**
    * True only when the head names a server file at /Data/FileInfo$ServerFileName that is neither
    * null nor empty.
    */
   public boolean isHasMassFile()
   {
      if (getMassFileName()!=null && !"".equals(getMassFileName()))
      {
         return true;
      }
      return false;
   }
   
   public String getMassFileName()
   {
      return this.out.getString("/Data/FileInfo$ServerFileName", null);
   }

   /**
    * Records are told apart by the root element id: "Data" for sent data, "Ack" for
    * acknowledgements.
    */
   public boolean isSendData()
   {
      String root = this.dataHead.getRootId();
      if ("Data".equals(root)) return true;
      return false;
   }
   
   public boolean isAckData()
   {
      String root = this.dataHead.getRootId();
      if ("Ack".equals(root)) return true;
      return false;
   }
   
   public File getFile()
   {
      return file;
   }

   public void setFile(File file)
   {
      this.file = file;
   }

   public String getStoreId()
   {
      return storeId;
   }

   public void setStoreId(String storeId)
   {
      this.storeId = storeId;
   }
   
   private File file = null;
   
   private String storeId = null;

   private static final String SPLITTER_CHARS = "|TP|";

   /**
    * dataHead and out must refer to the same store, which is why the constructors that replace
    * dataHead rebuild out.
    */
   protected XmlConfigStore dataHead = new XmlConfigStore();
   protected OutConfigStore out = new OutConfigStore(dataHead);
   protected byte[] data = new byte[0];
}
