/*
 * Describes one reversible step: StackRunner calls setContext and setRunId before does(), and
 * undo() after a failure.
 */
package com.zennotec.transferplatform.stack;

import com.zennotec.PlatformContext;

public interface IStackPiece {

	void setContext(PlatformContext context);
	
	/**
	 * 撤销操作
	 */
	void undo();

	/**
	 * 执行操作
	 * @throws Exception 
	 */
	void does() throws Exception;
	
	void setRunId(String runId);
	
	String name();

}
