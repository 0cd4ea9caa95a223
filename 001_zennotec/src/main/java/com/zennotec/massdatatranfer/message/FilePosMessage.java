/*
 * Carries a single file offset as a 14-byte frame: the header with type 2 and body length 8, then
 * the offset as a long. Availability is checked on a slice, and the caller's buffer moves only
 * when the header and offset are consumed.
 */
package com.zennotec.massdatatranfer.message;

import java.nio.ByteBuffer;

import net.sf.cindy.Message;

public class FilePosMessage implements Message
{
   private long filePos;
   
   public FilePosMessage()
   {
   }
   
   public long getFilePos()
   {
      return filePos;
   }
   
   public void setFilePos(long filePos)
   {
      this.filePos = filePos;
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
            // The length field does not size this read; the body is always one 8-byte long.
            filePos =  buffer.getLong();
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
      buffers[1].putLong(0, filePos);
      return buffers;
   }
   
   public static final byte TYPE = 2;
}
