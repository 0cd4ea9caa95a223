/*
 * Encodes and decodes one chunk of file data as a frame. The frame is the shared 6-byte header
 * (magic byte, type 3, int body length), then an 8-byte file offset, then the raw bytes.
 * readFromBuffer consumes a frame only once all of it is present. toByteBuffer returns the header,
 * the offset and the content as three separate buffers.
 */
package com.zennotec.massdatatranfer.message;

import java.nio.ByteBuffer;

import net.sf.cindy.Message;

public class FileDataMessage implements Message
{
   private long filePos;
   private ByteBuffer content;
   
   public FileDataMessage()
   {
   }
   
   public ByteBuffer getContent()
   {
      return content;
   }
   
   public void setContent(ByteBuffer content)
   {
      this.content = content;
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
      // The header is read from a slice so the caller's position stays put, and an incomplete
      // frame is left for a later attempt.
      ByteBuffer sliceBuffer = buffer.slice();
      if ((MDTMessageRecognizer.MAGIC_HEAD == sliceBuffer.get()) 
            && (TYPE == sliceBuffer.get()))
      {
         int len = sliceBuffer.getInt();
         if (sliceBuffer.remaining() >= len)
         {
            buffer.position(buffer.position() + MDTMessageRecognizer.HEAD_LENGTH);
            filePos =  buffer.getLong();
            // The length field counts the 8-byte offset too, so a length of 108 leaves 100 content
            // bytes.
            len -= 8;
            byte[] b = new byte[len];
            buffer.get(b);
            content = ByteBuffer.wrap(b);
            return true;
         }
      }
      return false;
   }
   
   public ByteBuffer[] toByteBuffer()
   {
      ByteBuffer[] buffers = new ByteBuffer[3];
      buffers[0] = ByteBuffer.allocate(MDTMessageRecognizer.HEAD_LENGTH);
      buffers[0].put(0, MDTMessageRecognizer.MAGIC_HEAD);
      buffers[0].put(1, TYPE);
      // For 100 content bytes the length field is 108 and the whole frame is 114 bytes.
      buffers[0].putInt(2, content.remaining() + 8);
      
      buffers[1] = ByteBuffer.allocate(8);
      buffers[1].putLong(0, filePos);
      
      // Slicing shares content's bytes from its current position without moving that position, so
      // this method can be called again with the same result.
      buffers[2] = content.slice();
      // getSent reports only the content size, not the 14 header and offset bytes.
      lSent = buffers[2].remaining();
      return buffers;
   }
   
   private int lSent;
   
   public int getSent()
   {
      return lSent;
   }

   public static final byte TYPE = 3;
}
