/*
 * Runnable that reports a push-message click by passing 5 and the stored task id to
 * ViewFliter.clickPushMsg.
 */
package com.solberix.joy;

import com.solberix.app.util.ViewFliter;

	class PushClickReportTask implements Runnable {
		
		PushClickReportTask(PushToastClickListener listener , String taskId) {
			this.outer=listener;
			this.taskId = taskId;
		}
		
		final PushToastClickListener outer;
		final String taskId;

		@Override
		public void run() {
			ViewFliter.clickPushMsg(5, taskId);
		}
	}
