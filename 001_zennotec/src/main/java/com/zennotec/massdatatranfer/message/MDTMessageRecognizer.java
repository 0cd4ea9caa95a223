/*
 * Picks the message class for the next frame from its first two bytes, the magic byte and then the
 * type code. Types 1 to 4 map to the name, position, data and length messages.
 */
package com.zennotec.massdatatranfer.message;

import java.nio.ByteBuffer;

import net.sf.cindy.Message;
import net.sf.cindy.MessageRecognizer;
import net.sf.cindy.Session;

public class MDTMessageRecognizer implements MessageRecognizer
{

   public Message recognize(Session session, ByteBuffer buffer)
   {
      // Returning null with fewer than two bytes waits for more input.
      if (buffer.remaining() < 2)
         return null;
      if (MAGIC_HEAD == buffer.get())
      {
         byte type = buffer.get();
         if (type == FileNameMessage.TYPE)
            return new FileNameMessage();
         else if (type == FilePosMessage.TYPE)
            return new FilePosMessage();
         else if (type == FileDataMessage.TYPE)
            return new FileDataMessage();
         else if (type == FileLenMessage.TYPE)
            return new FileLenMessage();
      }
      // A wrong magic byte or an unknown type code closes the session.
      session.close(false);
      return null;
   }
   
   public final static byte MAGIC_HEAD = (byte)0xe3;
   /**
    * One magic byte, one type byte and a 4-byte int length.
    */
   public final static int HEAD_LENGTH = 6;
}
