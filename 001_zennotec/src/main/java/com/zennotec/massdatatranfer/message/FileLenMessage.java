/*
 * Carries a single file length as a 14-byte frame: the 6-byte header with type 4 and body length
 * 8, then the length as a long. readFromBuffer advances the caller's buffer only once the full
 * body is available.
 */
package com.zennotec.massdatatranfer.message;

import java.nio.ByteBuffer;

import net.sf.cindy.Message;

public class FileLenMessage implements Message
{
   private long fileLen;
   
   public FileLenMessage()
   {
   }
   
   public long getFileLength()
   {
      return fileLen;
   }
   
   public void setFileLength(long fileLength)
   {
      this.fileLen = fileLength;
   }
   
   /**
    * Does nothing; sending changes no state here.
    */
   public void messageSent()
   {      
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
            // The length field was used only for the availability check, and the body is always
            // read as one long.
            fileLen =  buffer.getLong();
            return true;
         }
      }
      return false;
   }

   public ByteBuffer[] toByteBuffer()
   {
      ByteBuffer[] buffers = new ByteBuffer[2];
      buffers[0] = ByteBuffer.allocate(MDTMessageRecognizer.HEAD_LENGTH);
      buffers[0].put(0, MDTMessageRecognizer.MAGIC_HEAD);
      buffers[0].put(1, TYPE);
      buffers[0].putInt(2, 8);
      
      buffers[1] = ByteBuffer.allocate(8);
      buffers[1].putLong(0, fileLen);
      return buffers;
   }
   
   public static final byte TYPE = 4;
}
