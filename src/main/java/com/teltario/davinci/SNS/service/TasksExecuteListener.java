/*
 * Callbacks for one finished task's result and for all tasks finishing.
 */
package com.teltario.davinci.SNS.service;

public interface TasksExecuteListener {
	void onSingleTaskDone(Object obj);
	void onAllTasksDone();
}
