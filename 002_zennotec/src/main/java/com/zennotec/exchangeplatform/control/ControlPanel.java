/*
 * Runs commands against the shared platform context and posts a COMMAND_EXE event named after each
 * command's class, marked as an error when execution fails.
 */
package com.zennotec.exchangeplatform.control;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;

/**
 * <pre>
 *主要用于执行命令 
 * </pre>
 * 
 */
public class ControlPanel
{
    private PlatformContext context;

    public ControlPanel(PlatformContext context){
        this.context = context;
    }
    
    public void invoker(ICommand c) throws Exception{
        // init runs before the try, so if it throws, the exception propagates without any event
        // being posted.
        c.init(context);
        // 命令执行事件
        SystemEvent event = new SystemEvent(EPEventID.COMMAND_EXE);
        event.setDescribe(c.getClass().getSimpleName());
        try{
            c.execute();
            this.context.getEventPostManager().post(event);
        }catch(Exception e){
            // A failed command still posts its event, now at error level, and then rethrows the
            // original exception to the caller.
            event.setLevel(EventLevel.error);
            this.context.getEventPostManager().post(event);
            throw e;
        }
    }
}
