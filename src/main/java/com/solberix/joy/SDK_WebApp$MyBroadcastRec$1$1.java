package com.solberix.joy;

import com.solberix.app.util.ViewFliter;

	class SDK_WebApp$MyBroadcastRec$1$1 implements Runnable {
		
		SDK_WebApp$MyBroadcastRec$1$1(SDK_WebApp$MyBroadcastRec$1 listener , String taskId) {
			this.outer=listener;
			this.taskId = taskId;
		}
		
		final SDK_WebApp$MyBroadcastRec$1 outer;
		final String taskId;

		@Override
		public void run() {
			// Reports the push click with code 5 after the delay.
			ViewFliter.clickPushMsg(5, taskId);
		}
	}
