/*
 * Runs pieces one at a time under one shared id, pushing each onto the stack before calling
 * does(). When a does() throws, every piece still on the stack, the failing one included, is
 * undone in reverse order and the exception is rethrown. Pieces that succeeded stay on the stack
 * for a later undo().
 */
package com.zennotec.transferplatform.stack;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;

import java.util.Stack;

import org.apache.log4j.Logger;

public class StackRunner {
	
    private Stack<IStackPiece> stack = new Stack<IStackPiece>();
    
    private String id = PlatformUtils.uuid();
	
    protected Logger log;
    
    private PlatformContext context;
    
    public StackRunner(PlatformContext context) {
    	this.context = context;
    	log = this.context.localConfig().getLogConfig().getTransferLog();
    }
    
	public void run(IStackPiece piece) throws Exception {
		try {
			piece.setContext(context);
			stack.push(piece);
			piece.setRunId(id);
			piece.does();
		} catch (Exception e) {
			this.undo();
			throw e;
		}
	}
	
	public void undo() {
		while(!stack.isEmpty()) {
			IStackPiece piece = stack.pop();
			try {
				piece.undo();
			} catch (Exception e) {
				// An undo failure is only logged, so the remaining pieces are still popped and
				// undone.
				log.warn(piece.name(), e);
			}
		}
	}
	
}
