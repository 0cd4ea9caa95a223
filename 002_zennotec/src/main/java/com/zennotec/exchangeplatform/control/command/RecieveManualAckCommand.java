/*
 * Carries out a manual ACK for one task id by running a ManualAckStackPiece through a StackRunner
 * built on the platform context; any exception from the run reaches the caller.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.normal.ManualAckStackPiece;

/**
 * 
 * 处理指定任务的手动ACK
 * 
 */
public class RecieveManualAckCommand extends AbstractCommand {

	private String taskId = null;

	public RecieveManualAckCommand(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public void execute() throws Exception {
		StackRunner runner = new StackRunner(context);
		ManualAckStackPiece piece = new ManualAckStackPiece(taskId);
		runner.run(piece);

	}
}
