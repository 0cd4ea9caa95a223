/*
 * Carries a file name and a transfer direction in one frame. The frame is the header with type 1,
 * then one direction byte (1 download, 2 upload), then the UTF-8 encoded name. A new message
 * counts as a download until setUpload is called.
 */
package com.zennotec.massdatatranfer.message;

import java.nio.ByteBuffer;

import net.sf.cindy.Message;
import net.sf.cindy.util.CharsetUtils;

public class FileNameMessage implements Message
{
   public FileNameMessage()
   {
   }
   
   public String getFileName()
   {
      return fileName;
   }
   
   public void setFileName(String fileName)
   {
      this.fileName = fileName;
   }
   
   /**
    * Any byte other than 2 counts as download, including values outside 1 and 2 read from a peer.
    */
   public boolean isDownload()
   {
      return (bTransferType != UPLOAD);
   }
   
   public void setUpload()
   {
      this.bTransferType = UPLOAD;
   }

   public boolean readFromBuffer(ByteBuffer buffer)
   {
      ByteBuffer sliceBuffer = buffer.slice();
      if ((MDTMessageRecognizer.MAGIC_HEAD == sliceBuffer.get())
         && (TYPE == sliceBuffer.get()))
      {
         int len = sliceBuffer.getInt();
         if (sliceBuffer.remaining() >= len)
         {
            buffer.position(buffer.position() + MDTMessageRecognizer.HEAD_LENGTH);
            bTransferType = buffer.get();
            // The body length includes the direction byte, so the name takes up len - 1 bytes.
            byte[] b = new byte[len - 1];
            buffer.get(b);
            fileName = CharsetUtils.UTF8.decode(b).toString();
            return true;
         }
      }
      return false;
   }

   public ByteBuffer[] toByteBuffer()
   {
      // fileName must be set before this is called, since the whole body is built from it.
      ByteBuffer buffer = CharsetUtils.UTF8.encode(fileName);
      ByteBuffer[] buffers = new ByteBuffer[3];
      buffers[0] = ByteBuffer.allocate(MDTMessageRecognizer.HEAD_LENGTH);
      buffers[0].put(0, MDTMessageRecognizer.MAGIC_HEAD);
      buffers[0].put(1, TYPE);
      // For example "a.txt" encodes to 5 bytes, which gives a length field of 6 and a 12-byte
      // frame.
      buffers[0].putInt(2, buffer.remaining() + 1);
      
      buffers[1] = ByteBuffer.allocate(1);
      buffers[1].put(0, bTransferType);
      
      buffers[2] = buffer;
      return buffers;
   }

   private String fileName;
   private byte   bTransferType = DOWNLOAD;
   private static final byte DOWNLOAD = 1;
   private static final byte UPLOAD = 2;
   
   public static final byte TYPE = 1;
}
