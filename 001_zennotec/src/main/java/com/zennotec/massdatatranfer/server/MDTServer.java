/*
 * Runs a file transfer server whose state for each connection is an MDTFile stored as the session
 * attachment. A connection starts with a FileNameMessage: the server opens that file under
 * rootDir, replies with a FileLenMessage giving its length, and then attaches it. For uploads,
 * each FileDataMessage is written at its offset, and a closing FileLenMessage asks the file to
 * complete against the client's length. For downloads, a FilePosMessage sets the start offset and
 * download mode, and idle events then queue data messages. IOExceptions from the handlers are
 * dispatched, and exceptionCaught closes the session.
 */
package com.zennotec.massdatatranfer.server;

import com.zennotec.massdatatranfer.common.MDTFile;
import com.zennotec.massdatatranfer.message.FileDataMessage;
import com.zennotec.massdatatranfer.message.FileLenMessage;
import com.zennotec.massdatatranfer.message.FileNameMessage;
import com.zennotec.massdatatranfer.message.FilePosMessage;
import com.zennotec.massdatatranfer.message.MDTMessageRecognizer;

import java.io.IOException;

import net.sf.cindy.Message;
import net.sf.cindy.Session;
import net.sf.cindy.SessionAdapter;
import net.sf.cindy.impl.PooledOrderedDispatcher;
import net.sf.cindy.impl.SimpleServerSocketSession;

public class MDTServer
{
   public MDTServer()
   {
      sss.setMessageRecognizer(new MDTMessageRecognizer());
      sss.setDispatcher(new PooledOrderedDispatcher(true, 3));
      sss.addSocketSessionListener(new SessionAdapter()
            {
               public void sessionClosed(Session session)
               {
                  try
                  {
                     // A session that never sent a valid file name has no MDTFile attached, hence
                     // the type check.
                     if (session.getAttachment() instanceof MDTFile)
                        ((MDTFile)session.getAttachment()).close();
                  }
                  catch(IOException e)
                  {
                     session.dispatchException(e);
                  }
               }
               
               public void messageReceived(Session session, Message message)
               {
                  if (message instanceof FileDataMessage)
                  {
                     FileDataMessage contentMessage = (FileDataMessage)message;
                     try
                     {
                        // The data, position and length branches all cast the attachment set by
                        // the name branch, so a FileNameMessage has to come first on a session.
                        MDTFile fileObj = (MDTFile)session.getAttachment();
                        // Each chunk is positioned by the offset it carries, not by the order in
                        // which it arrived.
                        fileObj.setPos(contentMessage.getFilePos());
                        fileObj.write(contentMessage.getContent());
                     }
                     catch(IOException e)
                     {
                        session.dispatchException(e);
                     }
                  }
                  else if (message instanceof FileNameMessage)
                  {
                     FileNameMessage fileNameMessage = (FileNameMessage)message;
                     String fileName = fileNameMessage.getFileName();
                     try
                     {
                        // A rejected name raises an IOException, which is dispatched and makes
                        // exceptionCaught close the session.
                        if (!isWithinRoot(fileName))
                           throw new IOException("Invalid file name: " + fileName);
                        MDTFile fileObj = new MDTFile(rootDir, fileName, 
                              fileNameMessage.isDownload());
                        
                        FileLenMessage fileLenMessage = new FileLenMessage();
                        fileLenMessage.setFileLength(fileObj.getFileLength());
                        // The client gets the current length before any data moves. The attachment
                        // is set only if nothing above has thrown.
                        session.write(fileLenMessage);
                        
                        session.setAttachment(fileObj);
                     }
                     catch(IOException e)
                     {
                        session.dispatchException(e);
                     }
                  }
                  else if (message instanceof FilePosMessage)
                  {
                     try
                     {
                        MDTFile fileObj = (MDTFile)session.getAttachment();
                        long pos = ((FilePosMessage)message).getFilePos();
                        fileObj.setPos(pos);
                        // Download mode turned on here is what lets sessionIdle start streaming.
                        fileObj.setDownload();
                     }
                     catch(IOException e)
                     {
                        session.dispatchException(e);
                     }
                  }
                  else if(message instanceof FileLenMessage)
                  {
                     try
                     {
                        MDTFile fileObj = (MDTFile)session.getAttachment();
                        
                        // complete() checks against the length the client reports. A false result
                        // is only printed to stderr, and the session stays open.
                        if (!fileObj.complete(
                              ((FileLenMessage)message).getFileLength()))
                        {
                           System.err.println("上传文件出现问题！");
                        }
                     }
                     catch(IOException e)
                     {
                        session.dispatchException(e);
                     }
                  }
               }
               
               public void sessionIdle(Session session)
               {
                  MDTFile fileObj = (MDTFile)session.getAttachment();
                  if ((null != fileObj) && fileObj.isDownload())
                  {
                     // At most QUEUE_SIZE writes are kept queued. With 7 already queued, the loop
                     // below adds no more than 3.
                     if (session.getWriteQueueSize() >= QUEUE_SIZE)
                        return;
                     
                     try
                     {
                        while (session.getWriteQueueSize() < QUEUE_SIZE)
                        {
                           if (fileObj.isEnd())
                           {
                              // Reaching the end marks the file and stops filling for this idle
                              // event.
                              fileObj.setDownloadComplete();
                              break;
                           }
                           FileDataMessage dataMessage = new FileDataMessage();
                           // The offset is taken before read(), so the message carries the
                           // position in effect when its content was read.
                           dataMessage.setFilePos(fileObj.currentPos());
                           dataMessage.setContent(fileObj.read());
                           session.write(dataMessage);
                        }
                     }
                     catch(IOException e)
                     {
                        session.dispatchException(e);
                     }
                  }
               }
               
               public void exceptionCaught(Session session, Throwable cause)
               {
                  // Only IOExceptions close the session; other throwables leave it open.
                  if (cause instanceof IOException)
                     session.close();
               }
            });
      sss.setLogException(true);
   }
   
   /**
    * Accepts a name unless it is null, contains a NUL character, or has a segment equal to ".."
    * after trimming, with slash and backslash both treated as separators. For example "a/ ../b" is
    * rejected, while "a..b/c" is accepted.
    */
   private static boolean isWithinRoot(String fileName)
   {
      if (fileName == null || fileName.indexOf('\0') >= 0)
         return false;
      String[] parts = fileName.split("[/\\\\]");
      for (int i = 0; i < parts.length; i++)
      {
         if ("..".equals(parts[i].trim()))
            return false;
      }
      return true;
   }
   
   public String getRootDir()
   {
      return rootDir;
   }
   
   public void setRootDir(String rootDir)
   {
      this.rootDir = rootDir;
   }
   
   /**
    * rootDir is read each time a file name arrives, so it should be set before clients connect.
    */
   public void start(int port)
   {
      sss.setListenPort(port);
      sss.start(false);
   }
   
   public void stop()
   {
      sss.close();
   }
   
   public static void main(String[] args)
   {
      if (args.length != 2)
      {
         System.out.println("Usage: java " + MDTServer.class.getName() + 
               " rootDir port");
         return;
      }
      String rootDir = args[0];
      // A non-numeric port throws NumberFormatException before the server is created.
      int port = Integer.parseInt(args[1]);
      MDTServer server = new MDTServer();
      server.setRootDir(rootDir);
      server.start(port);
   }

   private String rootDir;
   private final SimpleServerSocketSession sss = new SimpleServerSocketSession();
   /**
    * Limit on queued writes per session while a download is streaming.
    */
   private static final int QUEUE_SIZE = 10;
}
