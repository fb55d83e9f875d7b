/*
 * Callback contract with two hooks, each receiving a task result string.
 */
package com.teltario.davinci.SNS.tasks;

public interface TaskStatusListener
{
	public void onTaskDone(String result);
	public void onTaskExcuted(String result);
}
